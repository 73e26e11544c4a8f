#!/usr/bin/env python3
"""Stand-in for the app's days server, written from the app's own code (Api.getDays,
GetServerInfoRequest, GetServerInfoResponse, DbModelDay, DbModelText); the real server can't be
had here.

    python3 stubs/server/days_server.py PORT [DATA_FILE]

Listens on 127.0.0.1:PORT (0 picks a free port) and prints "listening on http://127.0.0.1:N/"
once ready. Point the app at it with the setting ws_base_url = http://127.0.0.1:N/.

The app POSTs {"method": "get_days", "params": {...}} (Api.makeRequest) to <base>/get_days.
The answer is {"data": base64(gzip(JSON))}, the JSON holding "days" and "texts" with the column
names DbModelDay and DbModelText read, built from DATA_FILE (default: days.json beside this
file) at each request. Any other method, path or body gets an HTTP error.
"""
import base64
import gzip
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

DATA_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "days.json")
TEXT_TYPES = {"sayings": "OTHER", "didyouknow": "DIDYOUKNOW"}


def month_day(key):
    """'MM-DD' -> (month, day), checked against a leap year's calendar."""
    month, day = (int(p) for p in key.split("-"))
    if not 1 <= month <= 12 or not 1 <= day <= [31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31][month - 1]:
        raise ValueError("bad date " + key)
    return month, day


def build_answer(path):
    """The data file's days and texts in the fields the app parses."""
    with open(path, encoding="utf-8") as f:
        src = json.load(f)
    country = src.get("country", "")
    days = []
    for field, day_type in (("namedays", "NAMEDAY"), ("otherdays", "OTHER")):
        for key, names in sorted(src.get(field, {}).items(), key=lambda kv: month_day(kv[0])):
            month, day = month_day(key)
            for name in names:
                days.append({"d_name": name, "d_date_month": month, "d_date_day": day,
                             "d_type": day_type, "d_group": "", "d_country": country,
                             "d_hide": 0, "d_important": 0, "d_new": 0})
    texts = [{"t_name": text, "t_explain": "", "t_type": text_type, "t_group": "",
              "t_country": country}
             for field, text_type in TEXT_TYPES.items() for text in src.get(field, [])]
    packed = gzip.compress(json.dumps({"days": days, "texts": texts}, ensure_ascii=False).encode("utf-8"))
    return {"data": base64.b64encode(packed).decode("ascii")}


class Handler(BaseHTTPRequestHandler):
    data_file = DATA_FILE

    def send_json(self, code, obj):
        body = json.dumps(obj).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        if self.path.split("?")[0].rstrip("/").split("/")[-1] != "get_days":
            return self.send_error(404, "unknown method")
        try:
            length = int(self.headers.get("Content-Length", "0"))
            rq = json.loads(self.rfile.read(length).decode("utf-8"))
            ok = rq.get("method") == "get_days" and isinstance(rq.get("params"), dict)
        except (ValueError, AttributeError):
            ok = False
        if not ok:
            return self.send_error(400, 'expected {"method": "get_days", "params": {...}}')
        try:
            answer = build_answer(self.data_file)
        except (OSError, ValueError, AttributeError) as e:
            return self.send_error(500, "data file: %s" % e)
        self.send_json(200, answer)

    def do_GET(self):
        self.send_error(405, "POST only")

    do_PUT = do_DELETE = do_HEAD = do_GET


def main():
    if len(sys.argv) not in (2, 3):
        sys.exit("usage: days_server.py PORT [DATA_FILE]")
    if len(sys.argv) == 3:
        Handler.data_file = sys.argv[2]
    server = HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("listening on http://127.0.0.1:%d/" % server.server_port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
