#!/usr/bin/env python3
"""Stand-in for the web services that the app fetches from (specials banner, gallery RSS, store,
events, YouTube playlist feed, splash and item images), which can't be had here.

The app's JVM reaches it as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=PORT), so
no URL in the code changes. A request "GET http://HOST/PATH?QUERY" is answered with the file
data/HOST/PATH beside this script (the query is ignored), or 404 when there is none.

Usage: python3 stubs/web/server.py [PORT]   (default 18080)
"""
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
TYPES = {".png": "image/png", ".jpg": "image/jpeg"}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        host = url.hostname or self.headers.get("Host", "").split(":")[0]
        path = os.path.normpath(os.path.join(DATA, host, url.path.lstrip("/")))
        if not path.startswith(DATA + os.sep) or not os.path.isfile(path):
            self.send_error(404)
            return
        with open(path, "rb") as f:
            body = f.read()
        self.send_response(200)
        self.send_header("Content-Type", TYPES.get(os.path.splitext(path)[1], "text/xml; charset=utf-8"))
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18080
    try:
        server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    except OSError as e:
        sys.exit("stub web server: port %d: %s" % (port, e))
    print("stub web server on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()
