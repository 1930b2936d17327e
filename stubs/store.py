#!/usr/bin/env python3
"""Stand-in for the WooCommerce REST server, which can't be had here: serves the app's two GET paths
from store.json on 127.0.0.1. Usage: python3 stubs/store.py PORT KEY SECRET (PORT 0: a free one);
it prints the address it listens on."""
import json, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qsl, urlparse

port, key, secret = int(sys.argv[1]), sys.argv[2], sys.argv[3]
store = json.loads((Path(__file__).parent / 'store.json').read_text())


def of(category):
    return [p for p in store['products'] if category in (None, *(str(c['id']) for c in p['categories']))]


class Store(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = dict(parse_qsl(url.query))
        if url.path == '/wp-json/wc/v3/products':
            items = of(query.get('category'))
        elif url.path == '/wp-json/wc/v3/products/categories':
            items = [dict(c, count=sum(p['status'] == 'publish' for p in of(str(c['id'])))) for c in store['categories']]
        else:
            return self.send(404, '{"code": "rest_no_route"}')
        if (query.get('consumer_key'), query.get('consumer_secret')) != (key, secret):
            return self.send(401, '{"code": "woocommerce_rest_cannot_view"}')
        # Links in the data are paths on this server.
        self.send(200, json.dumps(items[:int(query.get('per_page', 10))]).replace('"/', f'"http://{self.headers["Host"]}/'))

    def send(self, status, body):
        self.send_response(status)
        self.end_headers()
        self.wfile.write(body.encode())


server = ThreadingHTTPServer(('127.0.0.1', port), Store)
print(f'127.0.0.1:{server.server_port}', flush=True)
server.serve_forever()
