// Stand-in for the two servers the Shift app talks to, which cannot be had here:
//  - the Shift API (ApiServiceInterface, Constants.BASE_URL): accounts, courses, tips, parkings,
//    routes, albums, contact messages, balance and redeem codes, and the placeholder images;
//  - the Karview tracking platform (ApiKarview REST + ConexionServicio socket.io events, both at
//    Comunicacion.urlServer).
// Every answer is computed from data.json and from what earlier requests changed (kept in memory
// only; a restart starts from data.json again). Listens on 127.0.0.1 only.
//   SHIFT_PORT (default 5010), KARVIEW_PORT (default 8030), FRAME_MS (en_ frame period, default
//   3000), STUB_DATA (another data file, default ./data.json).
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const zlib = require('zlib');
const crypto = require('crypto');
const querystring = require('querystring');

const HOST = '127.0.0.1';
const SHIFT_PORT = parseInt(process.env.SHIFT_PORT || '5010', 10);
const KARVIEW_PORT = parseInt(process.env.KARVIEW_PORT || '8030', 10);
const FRAME_MS = parseInt(process.env.FRAME_MS || '3000', 10);
const DATA_FILE = process.env.STUB_DATA || path.join(__dirname, 'data.json');
const data = JSON.parse(fs.readFileSync(DATA_FILE, 'utf8'));

const log = (...a) => console.log(new Date().toISOString(), ...a);
const md5 = (s) => crypto.createHash('md5').update(String(s)).digest('hex');
const str = (x) => (x === undefined || x === null ? '' : String(x)).trim();
const int = (x) => { const n = parseInt(x, 10); return Number.isFinite(n) ? n : 0; };
const num = (x) => { const n = parseFloat(x); return Number.isFinite(n) ? n : 0; };
const round2 = (x) => Math.round(x * 100) / 100;
const newId = () => crypto.randomBytes(12).toString('hex');
const pad = (n) => String(n).padStart(2, '0');
// UTC "yyyy-MM-dd HH:mm:ss", the form the app's Extras.hora reads
const utc = (d) => `${d.getUTCFullYear()}-${pad(d.getUTCMonth() + 1)}-${pad(d.getUTCDate())} ` +
  `${pad(d.getUTCHours())}:${pad(d.getUTCMinutes())}:${pad(d.getUTCSeconds())}`;

// ---------------------------------------------------------------- placeholder pictures (PNG)
const CRC = Array.from({ length: 256 }, (_, n) => {
  let c = n; for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1; return c >>> 0;
});
const crc32 = (buf) => { let c = 0xffffffff; for (const b of buf) c = CRC[(c ^ b) & 0xff] ^ (c >>> 8); return (c ^ 0xffffffff) >>> 0; };
function chunk(type, body) {
  const len = Buffer.alloc(4); len.writeUInt32BE(body.length);
  const tb = Buffer.concat([Buffer.from(type, 'ascii'), body]);
  const crc = Buffer.alloc(4); crc.writeUInt32BE(crc32(tb));
  return Buffer.concat([len, tb, crc]);
}
// one solid colour, w x h, 8-bit RGB
function solidPng(hex, w = 96, h = 64) {
  const [r, g, b] = [1, 3, 5].map((i) => parseInt(hex.substr(i, 2), 16) || 0);
  const row = Buffer.alloc(1 + w * 3);
  for (let x = 0; x < w; x++) row.set([r, g, b], 1 + x * 3);
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(h, 4); ihdr.set([8, 2, 0, 0, 0], 8);
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(h).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}
const images = {}; // "cursos/x.png" -> Buffer
for (const [folder, files] of Object.entries(data.shift.imagenes || {}))
  for (const [name, colour] of Object.entries(files)) images[`${folder}/${name}`] = solidPng(colour);

// ---------------------------------------------------------------- HTTP plumbing
function readForm(req) {
  return new Promise((resolve) => {
    const parts = [];
    req.on('data', (c) => parts.push(c));
    req.on('end', () => {
      const raw = Buffer.concat(parts).toString('utf8');
      const q = querystring.parse((req.url.split('?')[1]) || '');
      let body = {};
      if ((req.headers['content-type'] || '').includes('json')) { try { body = JSON.parse(raw || '{}'); } catch (e) { body = {}; } }
      else body = querystring.parse(raw);
      resolve(Object.assign({}, q, body));
    });
    req.on('error', () => resolve({}));
  });
}
function reply(res, status, obj) {
  const body = Buffer.from(JSON.stringify(obj), 'utf8');
  res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': body.length });
  res.end(body);
}
// routes: [regex, handler(fields, match) -> object | {status, body} ]
function makeHandler(name, routes, extra) {
  return async (req, res) => {
    const pathname = decodeURIComponent(req.url.split('?')[0]).replace(/\/+$/, '') || '/';
    if (extra && extra(req, res, pathname)) return;
    for (const [re, fn] of routes) {
      const m = pathname.match(re);
      if (!m) continue;
      const f = await readForm(req);
      let out;
      try { out = fn(f, m); } catch (e) { log(`[${name}] error`, e); return reply(res, 500, { en: 0, m: 'Error interno' }); }
      log(`[${name}] ${req.method} ${pathname} -> en ${out.en}`);
      return reply(res, 200, out);
    }
    log(`[${name}] ${req.method} ${pathname} -> 404`);
    reply(res, 404, { en: 0, m: 'Ruta no encontrada' });
  };
}

// ================================================================ Shift API
const S = data.shift;
const usuarios = S.usuarios.map((u) => JSON.parse(JSON.stringify(u)));
const codigos = S.codigos.map((c) => Object.assign({ usadoPor: null }, c));
const mensajes = []; // contact messages

const DEFAULT_CONFIG = { mostrarFavoritos: false, mostrarBuscador: false, grupos: false, sip: false, chat: false,
  iniciarAlEncender: false, tipoMapa: 1, estiloApp: 1, colorRuta: '#D81B60' };
// the Usuario model's fields (no password, no balance)
const publico = (u) => ({
  esClaveTemporal: !!u.esClaveTemporal, contactos: u.contactos || [], empresas: u.empresas || [],
  dispositivos: u.dispositivos || [], bicicletas: u.bicicletas || [], _id: u._id, nombre: u.nombre,
  apellido: u.apellido, celular: u.celular, correo: u.correo, usuario: u.usuario, facebookId: u.facebookId || '',
  estado: u.estado, idUsuarioKarview: u.idUsuarioKarview || 0, configuracion: u.configuracion,
});
const porId = (id) => usuarios.find((u) => u._id === str(id));
const mismoCorreo = (a, b) => a && b && a.toLowerCase() === b.toLowerCase();
const saldoDe = (u, en, m) => ({ en, m, error: en ? '' : m, saldo: round2(u.saldo || 0), moneda: u.moneda || 'USD' });
const temporal = () => { const c = 'ABCDEFGHJKMNPQRSTUVWXYZ23456789'; let s = ''; for (const b of crypto.randomBytes(8)) s += c[b % c.length]; return s; };

const shiftRoutes = [
  [/^\/autenticacion\/login$/, (f) => {
    const usuario = str(f.usuario), clave = str(f.clave).toLowerCase();
    if (!usuario || !clave) return { en: 0, m: 'Ingrese usuario y clave', error: 'datos incompletos' };
    const u = usuarios.find((x) => x.usuario === usuario || mismoCorreo(x.correo, usuario));
    if (!u || u.clave !== clave) return { en: 0, m: 'Usuario o clave incorrectos', error: 'credenciales' };
    if (u.estado !== 1) return { en: 0, m: 'Usuario deshabilitado', error: 'estado' };
    return { en: 1, m: 'Bienvenido ' + u.nombre, error: '', usuario: publico(u) };
  }],
  [/^\/autenticacion\/login-facebook$/, (f) => {
    const fb = str(f.facebookId);
    const u = fb && usuarios.find((x) => x.facebookId === fb);
    if (!u) return { en: 0, m: 'No hay una cuenta vinculada a este Facebook', error: 'no registrado' };
    if (u.estado !== 1) return { en: 0, m: 'Usuario deshabilitado', error: 'estado' };
    return { en: 1, m: 'Bienvenido ' + u.nombre, error: '', usuario: publico(u) };
  }],
  [/^\/usuarios\/crear$/, (f) => {
    const n = { nombre: str(f.nombre), apellido: str(f.apellido), celular: str(f.celular), correo: str(f.correo),
      usuario: str(f.usuario), clave: str(f.clave).toLowerCase(), facebookId: str(f.facebookId) };
    if (!n.nombre || !n.apellido || !n.correo || !n.usuario) return { en: 0, m: 'Faltan datos del usuario', usuarioId: '' };
    if (!n.clave && !n.facebookId) return { en: 0, m: 'Ingrese una clave', usuarioId: '' };
    if (usuarios.some((x) => x.usuario === n.usuario)) return { en: 0, m: 'El usuario ya está registrado', usuarioId: '' };
    if (usuarios.some((x) => mismoCorreo(x.correo, n.correo))) return { en: 0, m: 'El correo ya está registrado', usuarioId: '' };
    if (n.facebookId && usuarios.some((x) => x.facebookId === n.facebookId)) return { en: 0, m: 'Esta cuenta de Facebook ya está registrada', usuarioId: '' };
    const u = Object.assign(n, { _id: newId(), estado: f.estado === undefined ? 1 : int(f.estado), esClaveTemporal: false,
      idUsuarioKarview: 0, saldo: 0, moneda: 'USD', contactos: [], empresas: [], dispositivos: [], bicicletas: [],
      configuracion: Object.assign({ _id: newId() }, DEFAULT_CONFIG) });
    usuarios.push(u);
    log(`[shift] usuario creado ${u._id} (${u.usuario}, ${u.correo}${u.facebookId ? ', facebookId ' + u.facebookId : ''})`);
    return { en: 1, m: 'Usuario registrado', usuarioId: u._id };
  }],
  [/^\/usuarios\/recuperar-clave$/, (f) => {
    const correo = str(f.correo);
    const u = correo && usuarios.find((x) => mismoCorreo(x.correo, correo));
    if (!u) return { en: 0, m: 'No existe una cuenta con ese correo' };
    const clave = temporal();
    u.clave = md5(clave); u.esClaveTemporal = true;
    log(`[mail] Para: ${u.correo} | Asunto: Recuperación de clave | Hola ${u.nombre}, tu clave temporal es ${clave}`);
    return { en: 1, m: 'Te enviamos una clave temporal a ' + u.correo };
  }],
  [/^\/usuarios\/editar-clave$/, (f) => {
    const u = porId(f.usuarioId);
    if (!u) return { en: 0, m: 'Usuario no encontrado', error: 'usuario' };
    if (u.clave !== str(f.claveAnterior).toLowerCase()) return { en: 0, m: 'La clave anterior no es correcta', error: 'clave' };
    const nueva = str(f.claveNueva).toLowerCase();
    if (!nueva || nueva === md5('')) return { en: 0, m: 'Ingrese la nueva clave', error: 'clave' };
    u.clave = nueva; u.esClaveTemporal = false;
    return { en: 1, m: 'Clave actualizada', error: '' };
  }],
  [/^\/cursos\/obtener$/, () => ({ en: 1, m: S.cursos.length ? '' : 'No hay cursos', cursos: S.cursos })],
  [/^\/cursos\/([^/]+)$/, (f, m) => {
    const c = S.cursos.find((x) => x._id === m[1]);
    return c ? { en: 1, m: '', curso: c } : { en: 0, m: 'El curso no existe' };
  }],
  [/^\/tips\/obtener$/, () => ({ en: 1, m: S.tips.length ? '' : 'No hay tips', tips: S.tips })],
  [/^\/parqueaderos\/obtener$/, () => ({ en: 1, m: S.parqueaderos.length ? '' : 'No hay parqueaderos', parqueaderos: S.parqueaderos })],
  [/^\/rutas\/obtener$/, () => ({ en: 1, m: S.rutas.length ? '' : 'No hay rutas', rutas: S.rutas })],
  [/^\/albums$/, () => S.albums],
  [/^\/contactenos\/crear$/, (f) => {
    const msg = { nombre: str(f.nombre), correo: str(f.correo), celular: str(f.celular), motivo: str(f.motivo),
      mensaje: str(f.mensaje), usuario: str(f.usuario) };
    if (!msg.nombre || !msg.correo || !msg.mensaje) return { en: 0, m: 'Faltan datos del mensaje', error: 'datos incompletos' };
    msg.id = mensajes.length + 1; msg.fecha = utc(new Date()); mensajes.push(msg);
    log(`[contacto] #${msg.id} de ${msg.nombre} <${msg.correo}> tel ${msg.celular} usuario ${msg.usuario || '-'} | ${msg.motivo}: ${msg.mensaje}`);
    return { en: 1, m: 'Mensaje enviado, gracias por escribirnos', error: '' };
  }],
  [/^\/saldo\/consultar$/, (f) => {
    const u = porId(f.usuario);
    return u ? saldoDe(u, 1, '') : { en: 0, m: 'Usuario no encontrado', error: 'usuario', saldo: 0, moneda: 'USD' };
  }],
  [/^\/saldo\/canjear$/, (f) => {
    const u = porId(f.usuario);
    if (!u) return { en: 0, m: 'Usuario no encontrado', error: 'usuario', saldo: 0, moneda: 'USD' };
    const codigo = str(f.codigo).toUpperCase();
    if (!codigo) return saldoDe(u, 0, 'Ingrese un código');
    const c = codigos.find((x) => x.codigo.toUpperCase() === codigo);
    if (!c) return saldoDe(u, 0, 'El código no es válido');
    if (c.usadoPor) return saldoDe(u, 0, 'El código ya fue canjeado');
    c.usadoPor = u._id; u.saldo = round2((u.saldo || 0) + c.valor);
    log(`[shift] código ${c.codigo} canjeado por ${u.usuario}: +${c.valor} -> ${u.saldo} ${u.moneda || 'USD'}`);
    return saldoDe(u, 1, `Se acreditaron ${c.valor} ${u.moneda || 'USD'}`);
  }],
];
function shiftImages(req, res, pathname) {
  const m = pathname.match(/^\/shift\/img\/(cursos|tips|parqueaderos)\/([^/]+)$/);
  if (!m) return false;
  const png = images[`${m[1]}/${m[2]}`];
  if (!png) { res.writeHead(404, { 'Content-Type': 'text/plain' }); res.end('no such image'); return true; }
  res.writeHead(200, { 'Content-Type': 'image/png', 'Content-Length': png.length });
  res.end(png);
  return true;
}

// ================================================================ Karview
const K = data.karview;
const admins = K.administradores.map((a) => JSON.parse(JSON.stringify(a)));
const START = Date.now();
const vehiculos = K.vehiculos.map((v, i) => Object.assign(JSON.parse(JSON.stringify(v)),
  { pos: 0, dir: 1, fecha: new Date(START - (i + 1) * 60000), moviendo: false }));
const bitacora = {}; // idEquipo -> [{idEvento, parametro, fecha}]
const comandos = [];
const admin = (id) => admins.find((a) => a.idAdministrador === int(id));
const vehiculo = (idEquipo) => vehiculos.find((v) => v.idEquipo === int(idEquipo));
const evento = (id) => K.eventos.find((e) => e.idEvento === id) || { idEvento: id, acronimo: 'NOR', color: '#43A047' };
const tipoEquipo = (id) => (K.tiposEquipo.find((t) => t.idEquipoTipo === id) || { tipo: 'Equipo' }).tipo;
const asignados = (a) => vehiculos.filter((v) => a.vehiculos.includes(v.idVehiculo)).sort((x, y) => x.idVehiculo - y.idVehiculo);
const deEmpresas = (a) => vehiculos.filter((v) => a.empresas.includes(v.idEmpresa));
const visible = (a, v) => a.vehiculos.includes(v.idVehiculo) || a.empresas.includes(v.idEmpresa);
const anotar = (v, idEvento, parametro) => {
  v.idEvento = idEvento;
  (bitacora[v.idEquipo] = bitacora[v.idEquipo] || []).push({ idEvento, parametro: String(parametro), fecha: utc(new Date()) });
};

// geometry over [lng, lat] points
function km(a, b) {
  const R = 6371, rad = Math.PI / 180, dLat = (b[1] - a[1]) * rad, dLng = (b[0] - a[0]) * rad;
  const h = Math.sin(dLat / 2) ** 2 + Math.cos(a[1] * rad) * Math.cos(b[1] * rad) * Math.sin(dLng / 2) ** 2;
  return 2 * R * Math.asin(Math.sqrt(h));
}
function rumbo(a, b) {
  const rad = Math.PI / 180, y = Math.sin((b[0] - a[0]) * rad) * Math.cos(b[1] * rad);
  const x = Math.cos(a[1] * rad) * Math.sin(b[1] * rad) - Math.sin(a[1] * rad) * Math.cos(b[1] * rad) * Math.cos((b[0] - a[0]) * rad);
  return Math.round(((Math.atan2(y, x) / rad) + 360) % 360);
}
// the segment that led to the current point (or the one leaving it, at the start)
function tramo(v) {
  const prev = v.pos - v.dir, p = v.track[v.pos];
  if (prev >= 0 && prev < v.track.length) return [v.track[prev], p];
  const next = Math.min(v.track.length - 1, v.pos + 1);
  return [p, v.track[next]];
}
function estado(v) {
  const [a, b] = tramo(v), p = v.track[v.pos];
  const ign = v.moviendo || [8, 9, 14].includes(v.idEvento) ? 1 : 0;
  const velocidad = ign ? round2(km(a, b) / v.intervaloSeg * 3600) : 0;
  const ev = evento(v.idEvento);
  return { estado: 1, ign, gps: v.gps, gsm: v.gsm, idEvento: v.idEvento, b5: 0, b4: 0, b3: 0, b2: v.bloqueado ? 1 : 0,
    b1: ign, rumbo: rumbo(a, b), velocidad, longitud: p[0], latitud: p[1], idVehiculo: v.idVehiculo,
    idEquipo: v.idEquipo, fecha_dato: utc(v.fecha), color: ev.color, acronimo: ev.acronimo };
}
// RespuestaRastreo.LRastreo
const fila = (v) => Object.assign(estado(v), { bloqueado: !!v.bloqueado, tipo: tipoEquipo(v.idEquipoTipo),
  idEquipoTipo: v.idEquipoTipo, equipo: v.equipo, rol: v.rol, consumo: v.consumo, placa: v.placa, modelo: v.modelo,
  marca: v.marca, alias: v.alias, idVehiculoTipo: v.idVehiculoTipo });
// RespuestaRastreoEscucha frame
function trama(v) {
  const e = estado(v);
  return { E: 1, t: { iE: v.idEquipo, p: [e.longitud, e.latitud], fD: e.fecha_dato, fR: utc(new Date()),
    v: String(e.velocidad), r: String(e.rumbo), in: e.ign, gs: e.gps, gm: e.gsm, pr: '0.9', al: '2060',
    az: String(e.rumbo), ns: e.gsm ? '4' : '0', va: '12.6', b0: 1, b1: e.b1, b2: e.b2, b3: 0, b4: 0, b5: 0,
    acronimo: e.acronimo, color: e.color } };
}
function avanzar(v) {
  if (v.track.length > 1) {
    if (v.pos + v.dir < 0 || v.pos + v.dir >= v.track.length) v.dir = -v.dir;
    v.pos += v.dir;
  }
  v.fecha = new Date(); v.moviendo = true;
  if (v.idEvento === 7 || v.idEvento === 12) v.idEvento = 8;
}
// The stored track replayed on the given day: point k at inicioRecorrido + k * intervaloSeg (UTC).
function historial(v, f) {
  const [h, mi, s] = str(v.inicioRecorrido).split(':').map(int);
  const base = Date.UTC(int(f.anio), int(f.mes) - 1, int(f.dia), h, mi, s);
  const seg = (t) => { const m = str(t).split(' ').pop().match(/^(\d{1,2}):(\d{2})(?::(\d{2}))?$/); return m ? int(m[1]) * 3600 + int(m[2]) * 60 + int(m[3]) : null; };
  const desde = seg(f.desde), hasta = seg(f.hasta);
  return v.track.map((p, k) => {
    const d = new Date(base + k * v.intervaloSeg * 1000), prev = v.track[Math.max(0, k - 1)];
    return { p, d, v: k ? round2(km(prev, p) / v.intervaloSeg * 3600) : 0, r: rumbo(prev, k ? p : v.track[Math.min(1, v.track.length - 1)]) };
  }).filter((x) => {
    const t = x.d.getUTCHours() * 3600 + x.d.getUTCMinutes() * 60 + x.d.getUTCSeconds();
    return (desde === null || t >= desde) && (hasta === null || t <= hasta);
  });
}
const idsDe = (s) => str(s).split(/[^0-9]+/).filter(Boolean).map(int);
function porEquipo(f, calc) {
  const placas = str(f.placas).split(/[,;|]/).map(str);
  const r = idsDe(f.equipos).map((id, i) => {
    const v = vehiculo(id);
    return v && Object.assign({ placa: placas[i] || v.placa, idEquipo: String(v.idEquipo) }, calc(v, historial(v, f)));
  }).filter(Boolean);
  return { en: r.length ? 1 : 0, m: r.length ? '' : 'No se encontraron los equipos', r };
}
const recorrido = (pts) => pts.reduce((t, x, i) => (i ? t + km(pts[i - 1].p, x.p) : 0), 0);

const karviewRoutes = [
  [/^\/a\/login\/autenticar$/, (f) => {
    const u = str(f.usuario), c = str(f.contrasenia);
    const a = admins.find((x) => x.usuario === u || mismoCorreo(x.correo, u));
    if (!a || !c || (c !== a.contrasenia && c.toLowerCase() !== md5(a.contrasenia))) return { en: 0, m: 'Usuario o contraseña incorrectos' };
    return { en: 1, m: 'Bienvenido', u: { idAdministrador: a.idAdministrador, nombres: a.nombres, apellidos: a.apellidos,
      usuario: a.usuario, correo: a.correo, celular: a.celular },
    lP: K.perfiles.filter((p) => a.perfiles.includes(p.idPerfil)) };
  }],
  [/^\/a\/perfil\/cambiar-contrasenia$/, (f) => {
    const a = admin(f.idAdministrador), c = str(f.contrasenia);
    if (!a) return { en: 0, m: 'Administrador no encontrado' };
    if (!c) return { en: 0, m: 'Ingrese la nueva contraseña' };
    a.contrasenia = c; a.temporal = false;
    return { en: 1, m: 'Contraseña actualizada' };
  }],
  [/^\/a\/perfil\/recuperar-contrasenia$/, (f) => {
    const u = str(f.usuario), a = u && admins.find((x) => x.usuario === u || mismoCorreo(x.correo, u));
    if (!a) return { en: 0, m: 'El usuario no existe' };
    a.contrasenia = temporal(); a.temporal = true;
    log(`[mail] Para: ${a.correo} | Asunto: Karview, recuperación de contraseña | Su contraseña temporal es ${a.contrasenia}`);
    return { en: 1, m: 'Se envió una contraseña temporal a ' + a.correo };
  }],
  [/^\/a\/vehiculo\/contar$/, (f) => {
    const a = admin(f.idAdministrador);
    if (!a) return { en: 0, m: 'Administrador no encontrado', numVehAdmin: 0, lNumVehCiuEmp: [], lP: [] };
    const grupos = new Map();
    for (const v of deEmpresas(a)) {
      const k = v.idEmpresa + '-' + v.idCiudad;
      if (!grupos.has(k)) grupos.set(k, { idEmpresa: v.idEmpresa, empresa: (K.empresas.find((e) => e.idEmpresa === v.idEmpresa) || {}).empresa || '',
        idCiudad: v.idCiudad, ciudad: (K.ciudades.find((c) => c.idCiudad === v.idCiudad) || {}).ciudad || '', numVehCiuEmp: 0 });
      grupos.get(k).numVehCiuEmp++;
    }
    return { en: 1, numVehAdmin: asignados(a).length,
      lNumVehCiuEmp: [...grupos.values()].sort((x, y) => x.idEmpresa - y.idEmpresa || x.idCiudad - y.idCiudad),
      lP: K.perfiles.filter((p) => a.perfiles.includes(p.idPerfil)) };
  }],
  [/^\/a\/vehiculo\/rastreo-administrador$/, (f) => {
    const a = admin(f.idAdministrador);
    if (!a) return { en: 0, m: 'Administrador no encontrado', lRastreo: [] };
    return { en: 1, lRastreo: asignados(a).slice(Math.max(0, int(f.desde)), Math.max(0, int(f.hasta))).map(fila) };
  }],
  [/^\/a\/vehiculo\/rastreo-empresa$/, (f) => {
    const a = admin(f.idAdministrador), idE = int(f.idEmpresa), idC = int(f.idCiudad);
    if (!a || !a.empresas.includes(idE)) return { en: 0, m: 'Empresa no asignada', lRastreo: [] };
    const filas = vehiculos.filter((v) => v.idEmpresa === idE && v.idCiudad === idC).sort((x, y) => x.idVehiculo - y.idVehiculo);
    return { en: 1, lRastreo: filas.slice(Math.max(0, int(f.desde)), Math.max(0, int(f.hasta))).map(fila) };
  }],
  [/^\/a\/comando\/enviar$/, (f) => {
    const a = admin(f.idAdministrador), v = vehiculo(f.idEquipo), parametro = int(f.parametro);
    if (!a) return { en: 0, m: 'Administrador no encontrado' };
    if (!v || !visible(a, v)) return { en: 0, m: 'Equipo no encontrado' };
    let m;
    // the app's parametro: 1 blocks (lock icon turned to blocked, "Liberar"), 2 unblocks (a scanned vehicle)
    if (parametro === 1) { v.bloqueado = true; anotar(v, 20, parametro); m = `Vehículo ${v.alias} bloqueado`; }
    else if (parametro === 2) { v.bloqueado = false; anotar(v, 21, parametro); m = `Vehículo ${v.alias} desbloqueado`; }
    else { anotar(v, 22, parametro); m = `Comando enviado a ${v.alias}`; }
    comandos.push({ idAdministrador: a.idAdministrador, idEquipo: v.idEquipo, idEquipoTipo: int(f.idEquipoTipo),
      idComando: int(f.idComando), parametro, random: str(f.random), timeStanD: str(f.timeStanD), fecha: utc(new Date()) });
    log(`[karview] comando ${int(f.idComando)} parametro ${parametro} -> equipo ${v.idEquipo}: ${m}`);
    if (io) for (const s of Object.values(io.sockets.connected)) if (s.admin === a.idAdministrador) s.emit('res_', { en: 1, idEquipo: v.idEquipo, m });
    return { en: 1, m };
  }],
  [/^\/a\/equipo\/obtener-eventos$/, (f) => {
    const a = admin(f.idAdministrador), v = vehiculo(f.idEquipo);
    if (!a || !v || !visible(a, v)) return { en: 0, m: 'Equipo no encontrado', lEe: [] };
    const ev = evento(v.idEvento);
    return { en: 1, sn: { color: ev.color, acronimo: ev.acronimo },
      lEe: (bitacora[v.idEquipo] || []).slice().reverse().map((x) => { const e = evento(x.idEvento); return { color: e.color, acronimo: e.acronimo, parametro: x.parametro }; }) };
  }],
  [/^\/a\/rastreo\/consultar$/, (f) => {
    const v = vehiculo(f.idEquipo);
    if (!v) return { en: 0, m: 'Equipo no encontrado', rastreo: [] };
    // each stored point: moving (NOR) or stopped (PAR), from its own speed
    const rastreo = historial(v, f).map((x) => { const ev = evento(x.v > 0 ? 14 : 12); return { p: x.p, v: x.v, r: x.r,
      in: x.v > 0 ? 1 : 0, gs: v.gps, gm: v.gsm, pr: '0.9', color: ev.color, acronimo: ev.acronimo, fD: utc(x.d) }; });
    return { en: rastreo.length ? 1 : 0, m: rastreo.length ? '' : 'No hay datos en ese horario', rastreo };
  }],
  [/^\/a\/rastreo\/kilometros-recorridos$/, (f) => porEquipo(f, (v, pts) => {
    const dist = recorrido(pts), rend = num(f.consumos) > 0 ? num(f.consumos) : v.consumo;
    return { km: dist.toFixed(2), lkm: 'Kilómetros recorridos', gl: (rend > 0 ? dist / rend : 0).toFixed(2), lgl: 'Galones consumidos' };
  })],
  [/^\/a\/rastreo\/estadistica$/, (f) => porEquipo(f, (v, pts) => {
    const vs = pts.slice(1).map((x) => x.v);
    return { nT: pts.length, lnt: 'Tramas recibidas', vM: (vs.length ? Math.max(...vs) : 0).toFixed(2),
      vP: (vs.length ? vs.reduce((t, x) => t + x, 0) / vs.length : 0).toFixed(2), lv: 'km/h' };
  })],
  [/^\/a\/feedback\/listar-motivos-contacto$/, (f) => (admin(f.idAdministrador)
    ? { en: 1, lMC: K.motivosContacto } : { en: 0, m: 'Administrador no encontrado', lMC: [] })],
  [/^\/a\/feedback\/enviar-contacto$/, (f) => {
    const a = admin(f.idAdministrador), motivo = K.motivosContacto.find((x) => x.idMotivoContacto === int(f.idMotivoContacto));
    if (!a) return { en: 0, m: 'Administrador no encontrado' };
    if (!motivo) return { en: 0, m: 'Motivo de contacto no válido' };
    if (!str(f.contacto)) return { en: 0, m: 'Escriba su mensaje' };
    const msg = { id: mensajes.length + 1, idAdministrador: a.idAdministrador, motivo: motivo.motivo, mensaje: str(f.contacto),
      latitud: num(f.latitud), longitud: num(f.longitud), imei: str(f.imei), app: str(f.vApp), so: str(f.vS), equipo: `${str(f.marca)} ${str(f.modelo)}`.trim() };
    mensajes.push(msg);
    log(`[contacto] #${msg.id} Karview admin ${a.idAdministrador} (${a.correo}) | ${msg.motivo}: ${msg.mensaje} | ${msg.equipo} app ${msg.app} @ ${msg.latitud},${msg.longitud}`);
    return { en: 1, m: 'Mensaje enviado', idContacto: msg.id };
  }],
  [/^\/app\/cronograma\/version$/, (f) => {
    const v = K.versiones.find((x) => x.idApp === int(f.idApp) && x.idPlataforma === int(f.idPlataforma));
    if (!v) return { en: 0, m: 'Aplicación no registrada' };
    const cmp = (x, y) => { const a = x.split('.').map(int), b = y.split('.').map(int); for (let i = 0; i < 3; i++) if ((a[i] || 0) !== (b[i] || 0)) return (a[i] || 0) - (b[i] || 0); return 0; };
    const actualizar = !!str(f.version) && cmp(str(f.version), v.version) < 0;
    return { en: 1, m: actualizar ? 'Hay una nueva versión disponible' : 'La aplicación está actualizada', version: v.version,
      versionActual: str(f.version), actualizar, obligatoria: actualizar && !!v.obligatoria };
  }],
  // the address server of DireccionPresenter (GET, lat/lng/username; point Comunicacion.urlServerDireccion
  // here): no street map, so the point asked for with the city of the nearest vehicle
  [/^\/intersection-street$/, (f) => {
    const p = [num(f.lng), num(f.lat)];
    const v = vehiculos.reduce((a, b) => (km(p, b.track[b.pos]) < km(p, a.track[a.pos]) ? b : a));
    return { en: 1, intersection: { lat: p[1], lng: p[0], ciudad: (K.ciudades.find((c) => c.idCiudad === v.idCiudad) || {}).ciudad || '' } };
  }],
];

// ---------------------------------------------------------------- servers and socket.io
const shiftServer = http.createServer(makeHandler('shift', shiftRoutes, shiftImages));
const karviewServer = http.createServer(makeHandler('karview', karviewRoutes));
const io = require('socket.io')(karviewServer, { transports: ['polling'], serveClient: false });
// The app's socket.io-client 0.8.3 (engine.io protocol of socket.io 1.x) reads each text packet of a
// polling reply as UTF-8 bytes: a raw non-ASCII character ("Vehículo") breaks its connection. Send
// such characters as JSON \u escapes, which any client reads back as the same text.
const encode = io.encoder.encode.bind(io.encoder);
io.encoder.encode = (packet, cb) => encode(packet, (parts) => cb(parts.map((p) => (typeof p !== 'string' ? p
  : p.replace(/[\u0080-\uffff]/g, (c) => '\\u' + c.charCodeAt(0).toString(16).padStart(4, '0'))))));

const objeto = (x) => { if (typeof x === 'string') { try { return JSON.parse(x); } catch (e) { return {}; } } return x || {}; };
const responder = (ack, obj) => { if (typeof ack === 'function') ack(obj); };
io.on('connection', (s) => {
  log(`[socket] conectado ${s.id}`);
  s.on('a_autenticar', (datos, ack) => {
    const a = admin(objeto(datos).idAdministrador);
    if (!a) return responder(ack, { en: 0, m: 'Administrador no encontrado' });
    s.admin = a.idAdministrador;
    log(`[socket] ${s.id} autenticado como administrador ${a.idAdministrador}`);
    responder(ack, { en: 1, m: 'Autenticado', idAdministrador: a.idAdministrador });
  });
  s.on('a_registrar_unico_rastreo', (datos, ack) => {
    const d = objeto(datos), a = admin(s.admin || d.idAdministrador), v = vehiculo(d.idEquipo);
    if (!a) return responder(ack, { en: 0, m: 'No autenticado', lR: [] });
    if (!v || !visible(a, v) || (d.idVehiculo !== undefined && int(d.idVehiculo) !== v.idVehiculo))
      return responder(ack, { en: 0, m: 'Vehículo no encontrado', lR: [] });
    s.registrado = v.idEquipo;
    log(`[socket] ${s.id} rastrea equipo ${v.idEquipo}`);
    responder(ack, { en: 1, lR: [estado(v)] });
  });
  s.on('u_evento', (idEquipo, datos, ack) => {
    if (typeof datos === 'function') { ack = datos; datos = {}; }
    const d = objeto(datos), a = admin(s.admin), v = vehiculo(idEquipo), comando = str(d.comando);
    if (!a) return responder(ack, { en: 0, m: 'No autenticado' });
    if (int(d.idUsuario) !== a.idAdministrador) return responder(ack, { en: 0, m: 'Usuario no autorizado' });
    if (!v || !visible(a, v) || (d.idVehiculo !== undefined && int(d.idVehiculo) !== v.idVehiculo)) return responder(ack, { en: 0, m: 'Vehículo no encontrado' });
    if (!comando) return responder(ack, { en: 0, m: 'Comando vacío' });
    const c = comando.toLowerCase();
    if (c === 'bloquear' || c === 'bloqueo') { v.bloqueado = true; anotar(v, 20, comando); }
    else if (c === 'desbloquear' || c === 'desbloqueo') { v.bloqueado = false; anotar(v, 21, comando); }
    else anotar(v, 22, comando);
    comandos.push({ idAdministrador: a.idAdministrador, idEquipo: v.idEquipo, comando, fecha: utc(new Date()) });
    log(`[socket] comando "${comando}" -> equipo ${v.idEquipo}`);
    responder(ack, { en: 1, m: `Comando "${comando}" enviado a ${v.alias}` });
  });
  s.on('chla_', (idAdministrador, idVehiculo, obj, ack) => {
    if (typeof obj === 'function') ack = obj;
    const yo = int(idAdministrador), v = vehiculos.find((x) => x.idVehiculo === int(idVehiculo));
    if (!admin(yo) || !v) return responder(ack, { en: 0, lAe: [] });
    responder(ack, { en: 1, lAe: admins.filter((a) => a.idAdministrador !== yo && visible(a, v))
      .map((a) => ({ idAdministrador: a.idAdministrador, nombres: a.nombres, apellidos: a.apellidos })) });
  });
  s.on('disconnect', () => log(`[socket] desconectado ${s.id}`));
});

// en_ frames: every FRAME_MS each tracked vehicle takes one step along its track
const ticker = setInterval(() => {
  const socks = Object.values(io.sockets.connected).filter((s) => s.registrado);
  for (const id of new Set(socks.map((s) => s.registrado))) {
    const v = vehiculo(id); avanzar(v);
    const t = trama(v);
    for (const s of socks) if (s.registrado === id) s.emit('en_', t);
  }
}, FRAME_MS);

shiftServer.listen(SHIFT_PORT, HOST, () => log(`Shift API stand-in on http://${HOST}:${SHIFT_PORT}/`));
karviewServer.listen(KARVIEW_PORT, HOST, () => log(`Karview stand-in (REST + socket.io polling) on http://${HOST}:${KARVIEW_PORT}/`));
for (const e of [shiftServer, karviewServer]) e.on('error', (err) => { log('listen error:', err.message); process.exit(1); });

function stop(sig) {
  log(`${sig}: stopping`);
  clearInterval(ticker);
  io.close();
  shiftServer.close();
  process.exit(0);
}
process.on('SIGTERM', () => stop('SIGTERM'));
process.on('SIGINT', () => stop('SIGINT'));
