#!/usr/bin/env python3
"""Stand-in for the network receipt printer (a device that is not available here).

Listens on a TCP port of this machine like a raw "socket printing" printer (port 9100) and keeps
each job that it receives as job-N.bin in --out. Point the app's printer setting (host/port) at it.
Like a printer, it serves one connection at a time, so jobs are numbered in the order they arrive;
a job file shows in --out only once it is whole.

    python3 stubs/printer_listener.py --port 9100 --out /tmp/printer-jobs

It prints "listening on PORT" when it is up and one line per job received.
"""
import argparse, os, socket


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--port", type=int, default=9100, help="0 picks a free port")
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--out", default="printer-jobs")
    args = ap.parse_args()
    os.makedirs(args.out, exist_ok=True)
    server = socket.create_server((args.host, args.port))
    print(f"listening on {server.getsockname()[1]}", flush=True)
    count = [len([f for f in os.listdir(args.out) if f.startswith("job-")])]
    part = os.path.abspath(args.out) + ".part"  # beside --out, so only whole jobs show in it

    def serve(conn):
        with conn:
            chunks = []
            while True:
                data = conn.recv(65536)
                if not data:
                    break
                chunks.append(data)
        job = b"".join(chunks)
        if not job:
            return  # a connection test with no data is not a job
        count[0] += 1
        path = os.path.join(args.out, f"job-{count[0]}.bin")
        with open(part, "wb") as f:
            f.write(job)
        os.replace(part, path)
        print(f"job {count[0]}: {len(job)} bytes -> {path}", flush=True)

    while True:
        serve(server.accept()[0])


if __name__ == "__main__":
    main()
