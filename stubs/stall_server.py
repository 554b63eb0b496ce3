#!/usr/bin/env python3
"""Stand-in for the stall server (the app's own backend, which is not available here).

A small working replacement of the endpoints that the app calls: pairing (POST /api/pair, with a
pairing QR handed out at GET /pair-qr), POST /api/sync, GET /api/stall-config,
PUT /api/config/payment, POST /api/sync/sales/{id}/receipt (and the receipt page it links to),
POST /api/diag/crash and GET /api/products/{id}/image. It stores what it is sent in a JSON file
in --data and answers from its own data: the stall config file (--config) and what it stored.

    python3 stubs/stall_server.py --port 8765 --data /tmp/stall --config stubs/stall-config.json

It prints "listening on PORT" and the pairing QR (JSON) when it is up.
"""
import argparse, json, os, secrets, struct, sys, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

LOCK = threading.Lock()


class Store:
    def __init__(self, data_dir, config_path):
        self.path = os.path.join(data_dir, "server-state.json")
        self.config_path = config_path
        os.makedirs(data_dir, exist_ok=True)
        if os.path.exists(self.path):
            with open(self.path, encoding="utf-8") as f:
                self.state = json.load(f)
        else:
            self.state = {"pairings": {}, "devices": {}, "sales": {}, "redemptions": {},
                          "customers": {}, "payment": {}, "crashes": [], "receipts": {}}

    def save(self):
        with open(self.path, "w", encoding="utf-8") as f:
            json.dump(self.state, f, ensure_ascii=False, indent=1)

    def config(self):
        with open(self.config_path, encoding="utf-8") as f:
            return json.load(f)


def png(rgb, size=48):
    """A solid square PNG of the given colour."""
    raw = b"".join(b"\x00" + bytes(rgb) * size for _ in range(size))
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def make_handler(store, public_url, qr_ttl):
    class Handler(BaseHTTPRequestHandler):
        def log_message(self, fmt, *args):
            sys.stderr.write("stall-server: " + (fmt % args) + "\n")

        def reply(self, code, body, kind="application/json; charset=utf-8"):
            data = body if isinstance(body, bytes) else json.dumps(body, ensure_ascii=False).encode("utf-8")
            self.send_response(code)
            self.send_header("Content-Type", kind)
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def body(self):
            n = int(self.headers.get("Content-Length") or 0)
            return json.loads(self.rfile.read(n) or b"{}")

        def device(self):
            auth = self.headers.get("Authorization", "")
            token = auth[7:] if auth.startswith("Bearer ") else ""
            return store.state["devices"].get(token)

        def do_GET(self):
            path = self.path.split("?")[0]
            with LOCK:
                if path == "/pair-qr":
                    secret = secrets.token_urlsafe(16)
                    expires = int(time.time() * 1000) + qr_ttl * 1000
                    store.state["pairings"][secret] = expires
                    store.save()
                    return self.reply(200, {"v": 1, "url": public_url, "secret": secret, "expiresAt": expires})
                if path.startswith("/r/"):
                    sale_id = store.state["receipts"].get(path[3:])
                    if sale_id is None:
                        return self.reply(404, {"error": "unknown receipt"})
                    sale = store.state["sales"].get(sale_id)
                    lines = [f"Objednavka {sale['orderNumber']}" if sale else "Doklad"]
                    for item in (sale or {}).get("items", []):
                        lines.append(f"{item['qty']}x {item['nameSnapshot']} {item['priceCzk'] * item['qty']} Kc")
                    return self.reply(200, "\n".join(lines).encode("utf-8"), "text/plain; charset=utf-8")
                if self.device() is None:
                    return self.reply(401, {"error": "not paired"})
                config = store.config()
                if path == "/api/stall-config":
                    config["redeemedCodes"] = sorted(store.state["redemptions"].keys())
                    config["payment"].update({k: v for k, v in store.state["payment"].items() if k == "iban"})
                    return self.reply(200, config)
                parts = path.strip("/").split("/")
                if len(parts) == 4 and parts[:2] == ["api", "products"] and parts[3] == "image":
                    product = next((p for p in config.get("products", []) if p["id"] == parts[2]), None)
                    if product is None or not product.get("imageHash"):
                        return self.reply(404, {"error": "no image"})
                    colour = product.get("colour") or "#808080"
                    rgb = [int(colour.lstrip("#")[i:i + 2], 16) for i in (0, 2, 4)]
                    return self.reply(200, png(rgb), "image/png")
            self.reply(404, {"error": "not found"})

        def do_PUT(self):
            with LOCK:
                if self.path == "/api/config/payment":
                    if self.device() is None:
                        return self.reply(401, {"error": "not paired"})
                    body = self.body()
                    if body.get("iban"):
                        store.state["payment"]["iban"] = body["iban"]
                    if body.get("fioToken"):
                        store.state["payment"]["fioToken"] = body["fioToken"]
                    store.save()
                    return self.reply(200, {"iban": store.state["payment"].get("iban"),
                                            "fioConfigured": bool(store.state["payment"].get("fioToken"))})
            self.reply(404, {"error": "not found"})

        def do_POST(self):
            path = self.path.split("?")[0]
            with LOCK:
                if path == "/api/pair":
                    body = self.body()
                    expires = store.state["pairings"].pop(body.get("secret", ""), None)
                    if expires is None or expires <= time.time() * 1000:
                        store.save()
                        return self.reply(403, {"error": "unknown or expired pairing code"})
                    token = secrets.token_urlsafe(24)
                    store.state["devices"][token] = {"deviceId": body.get("deviceId"), "name": body.get("deviceName")}
                    store.save()
                    return self.reply(200, {"token": token, "serverUrl": public_url})
                device = self.device()
                if device is None:
                    return self.reply(401, {"error": "not paired"})
                if path == "/api/sync":
                    body = self.body()
                    accepted, double = [], []
                    for sale in body.get("sales", []):
                        store.state["sales"][sale["id"]] = sale
                        accepted.append(sale["id"])
                    for r in body.get("voucherRedemptions", []):
                        earlier = store.state["redemptions"].get(r["code"])
                        if earlier is not None and earlier.get("saleId") != r.get("saleId"):
                            double.append(r["code"])
                        else:
                            store.state["redemptions"][r["code"]] = r
                    for c in body.get("customers", []):
                        store.state["customers"][c["id"]] = c
                    store.save()
                    return self.reply(200, {"acceptedSales": accepted, "doubleRedeemed": double})
                if path == "/api/diag/crash":
                    store.state["crashes"].append(self.body())
                    store.save()
                    return self.reply(200, {})
                parts = path.strip("/").split("/")
                if len(parts) == 5 and parts[:3] == ["api", "sync", "sales"] and parts[4] == "receipt":
                    token = secrets.token_urlsafe(8)
                    store.state["receipts"][token] = parts[3]
                    store.save()
                    return self.reply(200, {"token": "/r/" + token})
            self.reply(404, {"error": "not found"})

    return Handler


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--port", type=int, default=8765, help="0 picks a free port")
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--data", default=os.path.join(here, "data"))
    ap.add_argument("--config", default=os.path.join(here, "stall-config.json"))
    ap.add_argument("--qr-ttl", type=int, default=600, help="seconds a pairing QR stays valid")
    args = ap.parse_args()
    server = ThreadingHTTPServer((args.host, args.port), None)
    url = f"http://{args.host}:{server.server_address[1]}"
    store = Store(args.data, args.config)
    server.RequestHandlerClass = make_handler(store, url, args.qr_ttl)
    print(f"listening on {server.server_address[1]}", flush=True)
    print("pairing QR (also at " + url + "/pair-qr):", flush=True)
    secret = secrets.token_urlsafe(16)
    expires = int(time.time() * 1000) + args.qr_ttl * 1000
    with LOCK:
        store.state["pairings"][secret] = expires
        store.save()
    print(json.dumps({"v": 1, "url": url, "secret": secret, "expiresAt": expires}), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
