#!/usr/bin/env python3
"""Stand-in for the WooCommerce REST server, which can't be had here: serves the app's two GET paths
from store.json. Usage: python3 stubs/store.py PORT KEY SECRET; prints its address on 127.0.0.1."""
import json, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qsl, urlparse

store = json.load(open(sys.path[0] + '/store.json'))


def of(category):
    return [p for p in store['products'] if category in (None, *(str(c['id']) for c in p['categories']))]


class Store(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = dict(parse_qsl(url.query))
        items = {'products': of(query.get('category')),
                 'products/categories': [dict(c, count=sum(p['status'] == 'publish' for p in of(str(c['id']))))
                                         for c in store['categories']]}.get(url.path.removeprefix('/wp-json/wc/v3/'))
        status = 404 if items is None else 200 if [query.get('consumer_key'), query.get('consumer_secret')] == sys.argv[2:] else 401
        body = items[:int(query.get('per_page', 10))] if status == 200 else {'data': {'status': status}}
        self.send_response(status)
        self.end_headers()
        # Links in the data are paths on this server.
        self.wfile.write(json.dumps(body).replace('"/', f'"http://{self.headers["Host"]}/').encode())


server = HTTPServer(('127.0.0.1', int(sys.argv[1])), Store)
print(f'http://127.0.0.1:{server.server_port}/', flush=True)
server.serve_forever()
