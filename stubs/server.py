#!/usr/bin/env python3
"""Stand-in for the app's backend server, which can't be had here (python3, standard library only).

It takes the app's form posts at AppConfig.URL + an action name and answers
{"status": true|false, "data": ...}. Its data live in memory, seeded from data.json beside it;
photos that add_qr receives are served at GET /img/<inv_id>, and an asset's inv_img points there.
Start: python3 stubs/server.py [--port 8000] (port 0 takes a free one); it prints the port.
"""
import argparse
import base64
import json
import os
import threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")) as f:
    DB = json.load(f)
LOCK = threading.Lock()


def find(code):
    """The asset whose QR code or register number is code."""
    return next((a for a in DB["assets"] if code in (a["inv_qr"], a["inv_reg"]) and code != "0"), None)


def shown(asset, base):
    """The asset as the app gets it, with inv_img pointing at its photo; None for no asset."""
    return dict(asset, inv_img=base + "img/" + asset["inv_id"] if asset["inv_id"] in DB["photos"] else "") if asset else None


def inspections(inv_id, repaired=False):
    rows = [p for p in DB["inspections"] if p["inv_id"] == inv_id and (p["periksa_tindakan"] or not repaired)]
    return sorted(rows, key=lambda p: p["periksa_created"], reverse=True)


def check_pemeriksaan(form, base):
    asset = find(form.get("qr", ""))
    waiting = [p for p in inspections(asset["inv_id"]) if p["periksa_status"] == "2" and not p["periksa_tindakan"]] if asset else []
    return dict(shown(asset, base), **waiting[0]) if waiting else None


def add_qr(form, base):
    asset = next((a for a in DB["assets"] if a["inv_id"] == form.get("id")), None)
    if asset is None or not form.get("qr"):
        return None
    asset["inv_qr"] = form["qr"]
    if form.get("img"):
        DB["photos"][asset["inv_id"]] = form["img"]
    return shown(asset, base)


def add_pemeriksaan(form, base):
    if not any(a["inv_id"] == form.get("id") for a in DB["assets"]):
        return None
    row = {"periksa_id": str(max(int(p["periksa_id"]) for p in DB["inspections"]) + 1), "inv_id": form["id"],
           "periksa_status": form.get("status", ""), "periksa_ket": form.get("ket", ""),
           "periksa_created": datetime.now().strftime("%Y-%m-%d %H:%M:%S"),
           "periksa_tindakan": "", "periksa_tindakan_date": ""}
    DB["inspections"].append(row)
    return row


def add_service(form, base):
    row = next((p for p in DB["inspections"] if p["periksa_id"] == form.get("id")), None)
    if row is None:
        return None
    row.update(periksa_tindakan=form.get("tindakan", ""), periksa_tindakan_date=form.get("tanggal", ""))
    return row


ACTIONS = {
    "auth": lambda form, base: True if form.get("pwd") == DB["password"] else None,
    "check_qr": lambda form, base: True if form.get("qr") and not any(a["inv_qr"] == form["qr"] for a in DB["assets"]) else None,
    "search_qr": lambda form, base: shown(find(form.get("qr", "")), base),
    "check_pemeriksaan": check_pemeriksaan,
    "add_qr": add_qr,
    "pemeriksaan": lambda form, base: inspections(form.get("id")),
    "add_pemeriksaan": add_pemeriksaan,
    "service": lambda form, base: inspections(form.get("id"), repaired=True),
    "add_service": add_service,
}


class Handler(BaseHTTPRequestHandler):
    def reply(self, body, kind):
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        photo = DB["photos"].get(self.path[len("/img/"):]) if self.path.startswith("/img/") else None
        if photo is None:
            return self.send_error(404)
        body = base64.b64decode(photo)
        self.reply(body, "image/png" if body.startswith(b"\x89PNG") else "image/jpeg")

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        form = {k: v[0] for k, v in parse_qs(raw, keep_blank_values=True).items()}
        action = ACTIONS.get(self.path.strip("/"))
        with LOCK:
            data = action(form, "http://%s:%d/" % self.server.server_address[:2]) if action else None
        self.reply(json.dumps({"status": data is not None, "data": data}).encode(), "application/json; charset=utf-8")


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8000)
    server = ThreadingHTTPServer(("127.0.0.1", parser.parse_args().port), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
