#!/usr/bin/env python3
"""Local stand-in for the app's content server, which cannot be had.

It answers the form POSTs that the app sends to MainActivity.ip + name:
  Image      one page of entries (id, category, deviceid, isnew, media)
  Like       add or remove a device's like, or count a share (like, id, type, deviceid)
  Subscribe  change the subscribed categories (add, minus)
and serves by GET the files the entries point at: stubs/media/* and stubs/pages/*.

The entries come from stubs/data.json; "{base}" in them and in the pages becomes
http://127.0.0.1:<port>. Like and share counts, likes and subscriptions live in memory.

    python3 stubs/server.py [port]      (port 8080 unless given)

Standard library only; listens on 127.0.0.1 only.
"""
import json
import mimetypes
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PAGE_SIZE = 50
# media asked for -> types listed; "" lists every type
MEDIA_TYPES = {"VIDEO": ("VIDEO", "GIF", "VIDEOLINK")}
ALL_CATEGORIES = list(range(1, 13))

lock = threading.Lock()
entries = []          # from data.json, newest aid first
by_id = {}            # id -> entry
liked = set()         # (deviceid, id)
subscribed = set(ALL_CATEGORIES)
base = ""


def load(port):
    global base
    base = "http://127.0.0.1:%d" % port
    with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
        for e in json.load(f):
            e = dict(e)
            for key in ("img", "text", "msg", "metadata", "thumbnail"):
                e[key] = e[key].replace("{base}", base)
            entries.append(e)
            by_id[e["id"]] = e
    entries.sort(key=lambda e: -e["aid"])


def categories(value):
    """ "[1,2,5]" or "3" -> set of ints; anything else (e.g. "") -> empty set."""
    try:
        v = json.loads(value)
    except ValueError:
        return set()
    if isinstance(v, list):
        return set(int(c) for c in v)
    if isinstance(v, int):
        return {v}
    return set()


def image(form):
    media = form.get("media", "")
    types = MEDIA_TYPES.get(media, (media,))
    cats = categories(form.get("category", ""))
    last = int(form.get("id", "0") or 0)
    device = form.get("deviceid", "")
    out = []
    for e in entries:
        if len(out) == PAGE_SIZE:
            break
        if last and e["aid"] >= last:
            continue
        if media and e["type"] not in types:
            continue
        if not cats.intersection(e["category"]):
            continue
        row = dict(e)
        row["like"] = str(e["like"])
        row["share"] = str(e["share"])
        row["flag"] = "1" if (device, e["id"]) in liked else "0"
        row["category"] = json.dumps(e["category"], separators=(",", ":"))
        out.append(row)
    return 200, out


def like(form):
    try:
        e = by_id[int(form.get("id", ""))]
    except (KeyError, ValueError):
        return 404, {"status": "0", "message": "no such id"}
    key = (form.get("deviceid", ""), e["id"])
    if form.get("type") == "share":
        e["share"] += 1
    elif form.get("like") == "1":
        if key not in liked:
            liked.add(key)
            e["like"] += 1
    elif form.get("like") == "0":
        if key in liked:
            liked.discard(key)
            e["like"] -= 1
    return 200, {"status": "1", "id": e["id"], "like": str(e["like"]), "share": str(e["share"]),
                 "flag": "1" if key in liked else "0"}


def subscribe(form):
    subscribed.update(categories(form.get("add", "[]")))
    subscribed.difference_update(categories(form.get("minus", "[]")))
    return 200, {"status": "1", "category": sorted(subscribed)}


ACTIONS = {"Image": image, "Like": like, "Subscribe": subscribe}


class Handler(BaseHTTPRequestHandler):

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        # the app posts to ip + name, so only the last part of the path counts
        name = urlsplit(self.path).path.rstrip("/").split("/")[-1]
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length).decode("utf-8")
        form = {k: v[0] for k, v in parse_qs(raw, keep_blank_values=True).items()}
        if name not in ACTIONS:
            self.send(404, b"not found", "text/plain")
            return
        with lock:
            code, answer = ACTIONS[name](form)
        self.send(code, json.dumps(answer, ensure_ascii=False).encode("utf-8"),
                  "application/json; charset=utf-8")

    def do_GET(self):
        parts = urlsplit(self.path).path.strip("/").split("/")
        if len(parts) != 2 or parts[0] not in ("media", "pages") \
                or parts[1] not in os.listdir(os.path.join(HERE, parts[0])):
            self.send(404, b"not found", "text/plain")
            return
        with open(os.path.join(HERE, parts[0], parts[1]), "rb") as f:
            body = f.read()
        ctype = mimetypes.guess_type(parts[1])[0] or "application/octet-stream"
        if parts[0] == "pages":
            body = body.replace(b"{base}", base.encode())
            ctype += "; charset=utf-8"
        self.send(200, body, ctype)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    load(port)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print("serving %d entries on %s/" % (len(entries), base), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
