// Stand-in for the chat server, which can't be had here. It pairs socket.io connections two by
// two, relays their chat events and keeps uploaded images for GET /image.php?hash=H.
// Start: node stubs/chat-server.js [port]   (1040 when no port is given)
'use strict';
const crypto = require('crypto');
const http = require('http');
const url = require('url');

const port = Number(process.argv[2]) || 1040;
const images = new Map();

// Asked as a proxy, the request line holds an absolute URL; url.parse reads both forms.
const server = http.createServer((req, res) => {
  const target = url.parse(req.url, true);
  if (target.pathname !== '/image.php') {
    res.writeHead(404);
    res.end();
  } else if (req.method === 'POST') {
    const chunks = [];
    req.on('data', (chunk) => chunks.push(chunk));
    req.on('end', () => {
      const body = Buffer.concat(chunks);
      const hash = crypto.createHash('sha1').update(body).digest('hex');
      images.set(hash, body);
      res.end(hash);
    });
  } else if (images.has(target.query.hash)) {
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
