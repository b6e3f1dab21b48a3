// Stand-in for the chat server, which can't be had here. It pairs socket.io connections two by
// two, relays their chat events and keeps uploaded images for GET /image.php?hash=H.
// Start: node stubs/chat-server.js [port]   (1040 when no port is given)
'use strict';
const crypto = require('crypto');
const http = require('http');
const url = require('url');

// The 0.5.x Java client writes and reads each text packet of a polling payload as UTF-8 bytes, a
// char a byte (as engine.io-parser 1.x did), where engine.io-parser 2.x takes the text as it is.
// Translated here both ways, so that text beyond ASCII survives polling.
const parser = require('engine.io-parser');
const { encodePayload, decodePayload } = parser;
const toBytes = (p) => (typeof p.data === 'string' ? { type: p.type, data: Buffer.from(p.data, 'utf8').toString('latin1') } : p);
const toText = (p) => (typeof p.data === 'string' ? { type: p.type, data: Buffer.from(p.data, 'latin1').toString('utf8') } : p);
parser.encodePayload = (packets, supportsBinary, callback) => encodePayload(packets.map(toBytes), supportsBinary, callback);
parser.decodePayload = (data, callback) =>
  decodePayload(data, (packet, index, total) => callback(typeof data === 'string' ? toText(packet) : packet, index, total));

const port = Number(process.argv[2]) || 1040;
const images = new Map();

// Asked as a proxy, the request line holds an absolute URL; url.parse reads both forms.
const server = http.createServer((req, res) => {
  const target = url.parse(req.url, true);
  const isImage = target.pathname === '/image.php';
  if (isImage && req.method === 'POST') {
    const chunks = [];
    req.on('data', (chunk) => chunks.push(chunk));
    req.on('end', () => {
      const body = Buffer.concat(chunks);
      const hash = crypto.createHash('sha1').update(body).digest('hex');
      images.set(hash, body);
      res.end(hash);
    });
  } else if (isImage && images.has(target.query.hash)) {
    const body = images.get(target.query.hash);
    res.writeHead(200, { 'Content-Type': 'application/octet-stream', 'Content-Length': body.length });
    res.end(body);
  } else {
    res.writeHead(404);
    res.end();
  }
});

const io = require('socket.io')(server);
let waiting = null;

io.on('connection', (socket) => {
  console.log('referer ' + socket.handshake.headers.referer);
  if (waiting) {
    socket.partner = waiting;
    waiting.partner = socket;
    waiting = null;
    socket.partner.emit('ready');
    socket.emit('ready');
  } else {
    waiting = socket;
  }
  for (const event of ['message', 'typing', 'image']) {
    socket.on(event, (data) => {
      if (socket.partner) {
        socket.partner.emit(event, data);
      }
    });
  }
  socket.on('disconnect', () => {
    if (waiting === socket) {
      waiting = null;
    }
    const partner = socket.partner;
    if (partner) {
      socket.partner = null;
      partner.partner = null;
      partner.disconnect();
    }
  });
});

server.listen(port, '127.0.0.1', () => console.log('listening on ' + port));
