/*
 * Drives each Karview presenter against the mock server and checks two things: the form fields
 * that reach each path, and the arguments its listener receives. Listeners are dynamic proxies
 * that write each callback into a shared map keyed by method name. answer() then pumps the main
 * looper until that key appears. The device zone is pinned to Ecuador for every test, so the
 * "horario" field and hour conversions are predictable.
 */
package com.solnevel.shift.Presenter;

import com.solnevel.shift.AppTest;
import com.solnevel.shift.api.request.RespuestaLogin;
import com.solnevel.shift.api.responses.Contactenos;
import com.solnevel.shift.api.responses.DatosDireccion;
import com.solnevel.shift.api.responses.Estadistica;
import com.solnevel.shift.api.responses.KilometrosRecorridos;
import com.solnevel.shift.api.responses.ResRastreo;
import com.solnevel.shift.api.responses.RespuestaGenerica;
import com.solnevel.shift.api.responses.RespuestaObtenerEvento;
import com.solnevel.shift.api.responses.RespuestaRastreo;
import com.solnevel.shift.interfaces.OnComunicacionCambioContrasenia;
import com.solnevel.shift.interfaces.OnComunicacionComando;
import com.solnevel.shift.interfaces.OnComunicacionContactenos;
import com.solnevel.shift.interfaces.OnComunicacionEstadisticas;
import com.solnevel.shift.interfaces.OnComunicacionPrincipal;
import com.solnevel.shift.interfaces.OnComunicacionRastreo;
import com.solnevel.shift.util.Comunicacion;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Each Karview presenter's form fields and what its listener gets. */
public class KarviewPresentersTest extends AppTest {

    /**
     * Keyed only by callback name, so a later call of the same callback overwrites the earlier
     * one; tests that repeat a callback clear the map first.
     */
    private final Map<String, Object[]> got = new ConcurrentHashMap<>();
    /**
     * Captured when the instance is built, before ecuador() runs, so restoreZone puts back the
     * zone the JVM had.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void ecuador() {
        // Fixes the offset at -5, which is the "horario" value the requests below must carry.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Guayaquil"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A listener of the interface that keeps the arguments of each callback by method name. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            // Calls to equals, hashCode and toString are answered here and never recorded, so the
            // proxy can sit in collections or logs without faking a callback.
            if (m.getDeclaringClass() == Object.class)
                return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : type.getName();
            // Callbacks with no parameters pass null args; these are stored as an empty array,
            // which is how onException is matched later.
            got.put(m.getName(), args == null ? new Object[0] : args);
            return null;
        });
    }

    /**
     * Waits, through until(), up to ten seconds while the main looper runs, so the asynchronous
     * replies can be delivered.
     */
    private Object[] answer(String callback) {
        until(() -> got.containsKey(callback));
        return got.get(callback);
    }

    private Object first(String callback) {
        return answer(callback)[0];
    }

    /**
     * Builds a map from alternating key and value arguments; an odd count throws on the last key.
     */
    private static Map<String, String> form(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put(kv[i], kv[i + 1]);
        return m;
    }

    private String url() {
        return server.url("/").toString();
    }

    /**
     * BigInteger(1, d) reads the digest as positive, and the width is twice the byte count
     * ("%032x" for MD5), so leading zero bytes still appear as "00".
     */
    private static String hash(String algorithm, String text) throws Exception {
        byte[] d = MessageDigest.getInstance(algorithm).digest(text.getBytes());
        return String.format("%0" + d.length * 2 + "x", new BigInteger(1, d));
    }

    @Test
    public void auntenticarUsuario() throws Exception {
        reply("/a/login/autenticar", "{\"en\":1,\"u\":{\"idAdministrador\":101}}");
        new PresenterUsuario(listener(OnComunicacionPrincipal.class), url()).auntenticarUsuario("demo", "demo123");
        // "pl" = "2" is added by the presenter itself and is not a parameter of the call; the same
        // holds in every request below.
        assertEquals(form("usuario", "demo", "contrasenia", "demo123", "pl", "2"), request("/a/login/autenticar"));
        assertEquals(101, ((RespuestaLogin) first("respuestaUsuario")).getU().getIdAdministrador());
    }

    @Test
    public void cambioYRecuperarContrasenia() throws Exception {
        reply("/a/perfil/cambiar-contrasenia", "{\"en\":1,\"m\":\"Contraseña actualizada\"}");
        reply("/a/perfil/recuperar-contrasenia", "{\"en\":0,\"m\":\"El usuario no existe\"}");
        PresenterCambioContrasenia p = new PresenterCambioContrasenia(listener(OnComunicacionCambioContrasenia.class), url());
        p.cambioContrasenia(101, "nueva1");
        assertEquals(form("idAdministrador", "101", "contrasenia", "nueva1", "pl", "2"), request("/a/perfil/cambiar-contrasenia"));
        // Both listener arguments are checked together: the reply's "en" code and its message.
        assertArrayEquals(new Object[]{1, "Contraseña actualizada"}, answer("respCambioContrasenia"));
        p.recuperarContrasenia("nadie", listener(PresenterCambioContrasenia.OnComunicacionRecuperarContrasenia.class));
        assertEquals(form("usuario", "nadie", "pl", "2"), request("/a/perfil/recuperar-contrasenia"));
        assertArrayEquals(new Object[]{0, "El usuario no existe"}, answer("respRecuperarContrasenia"));
    }

    @Test
    public void contactenosListaYEnvio() throws Exception {
        reply("/a/feedback/listar-motivos-contacto", "{\"en\":1,\"lMC\":[{\"idMotivoContacto\":2,\"motivo\":\"Facturación\"}]}");
        reply("/a/feedback/enviar-contacto", "{\"en\":1,\"m\":\"Mensaje enviado\"}");
        PresentadorContactenos p = new PresentadorContactenos(listener(OnComunicacionContactenos.class), url());
        p.listaContactos(101);
        assertEquals(form("idAdministrador", "101", "pl", "2"), request("/a/feedback/listar-motivos-contacto"));
        // The single list entry must come through with both its id and its text.
        Contactenos.LMC motivo = ((Contactenos) first("RespuestaListaContactos")).getlMC().get(0);
        assertEquals(2, motivo.getIdMotivoContacto());
        assertEquals("Facturación", motivo.getMotivo());

        p.enviarContacto(101, 2, "Hola", -3.99, -79.2, 1, "imei-1", "14", "1.0", 2, 2, "Marca", "Modelo");
        // The doubles arrive as their shortest decimal text, "-3.99" and "-79.2".
        assertEquals(form("idAdministrador", "101", "idMotivoContacto", "2", "contacto", "Hola", "latitud", "-3.99",
                "longitud", "-79.2", "gps", "1", "imei", "imei-1", "vS", "14", "vApp", "1.0", "tipo", "2",
                "plataforma", "2", "marca", "Marca", "modelo", "Modelo", "pl", "2"), request("/a/feedback/enviar-contacto"));
        // This listener gets the reply body as raw text, not a parsed object.
        assertEquals("{\"en\":1,\"m\":\"Mensaje enviado\"}", first("RespuestaEnviarContacto"));
    }

    @Test
    public void kilometrosYEstadisticasSendTheDeviceZone() throws Exception {
        reply("/a/rastreo/kilometros-recorridos", "{\"en\":1,\"r\":[{\"km\":\"3.20\",\"gl\":\"0.08\",\"placa\":\"BC-001\"}]}");
        reply("/a/rastreo/estadistica", "{\"en\":1,\"r\":[{\"nT\":12,\"vM\":\"18.50\",\"placa\":\"BC-001\"}]}");
        PresentadorEstadisticas p = new PresentadorEstadisticas(listener(OnComunicacionEstadisticas.class), url());
        p.getKilometrosRecorridos(2024, 5, 14, "3001", "BC-001", "08:00", "09:00", 40);
        assertEquals(form("anio", "2024", "mes", "5", "dia", "14", "equipos", "3001", "placas", "BC-001", "desde", "08:00",
                "hasta", "09:00", "consumos", "40.0", "horario", "-5", "pl", "2"), request("/a/rastreo/kilometros-recorridos"));
        KilometrosRecorridos.R km = ((KilometrosRecorridos) first("respuestaKilometroRecorrido")).getR().get(0);
        assertEquals("3.20", km.getKm());
        assertEquals("0.08", km.getGl());

        p.getEstadisticas(2024, 5, 14, "3001", "BC-001", "08:00", "09:00");
        assertEquals(form("anio", "2024", "mes", "5", "dia", "14", "equipos", "3001", "placas", "BC-001", "desde", "08:00",
                "hasta", "09:00", "horario", "-5", "pl", "2"), request("/a/rastreo/estadistica"));
        Estadistica.R e = ((Estadistica) first("respuestaEsdistica")).getR().get(0);
        assertEquals(12, e.getNT());
        assertEquals("18.50", e.getVM());
    }

    @Test
    public void obtenerVersionGivesTheReplyAsJsonObject() throws Exception {
        reply("/app/cronograma/version", "{\"en\":1,\"version\":\"1.2.0\",\"actualizar\":true}");
        PresentadorSplash p = new PresentadorSplash(url());
        // PresentadorSplash takes the Context and the listener per call instead of in its
        // constructor.
        p.obtenerVersion(RuntimeEnvironment.getApplication(), listener(PresentadorSplash.OnComunicacionVersion.class));
        assertEquals(form("idApp", "1", "idPlataforma", "2", "version", "1.0"), request("/app/cronograma/version"));
        JSONObject version = (JSONObject) first("respuestaVersion");
        assertEquals("1.2.0", version.getString("version"));
        assertTrue(version.getBoolean("actualizar"));

        // Clears the first answer so that first() below cannot return the earlier JSONObject.
        got.clear();
        // A JSON array cannot be read as an object, so the listener gets null instead of an error.
        reply("/app/cronograma/version", "[]"); // a body that is no JSON object
        p.obtenerVersion(RuntimeEnvironment.getApplication(), listener(PresentadorSplash.OnComunicacionVersion.class));
        assertNull(first("respuestaVersion"));
    }

    @Test
    public void rastreoNuevoAndHora() throws Exception {
        reply("/a/rastreo/consultar", "{\"en\":1,\"rastreo\":[{\"p\":[-79.2,-3.99],\"v\":12.5,\"acronimo\":\"NOR\",\"fD\":\"2024-05-14 13:00:00\"}]}");
        PresenterRastreo p = new PresenterRastreo(url());
        // Unlike the statistics calls, this presenter gets the hour offset as an argument.
        p.puntosRastreoNuevo(2024, 5, 14, 3001, "08:00:00", "09:00:00", -5, listener(OnComunicacionRastreo.class));
        assertEquals(form("anio", "2024", "mes", "5", "dia", "14", "idEquipo", "3001", "desde", "08:00:00",
                "hasta", "09:00:00", "horario", "-5", "pl", "2"), request("/a/rastreo/consultar"));
        ResRastreo.Rastreo punto = ((ResRastreo) first("respuestaRastreo")).getRastreo().get(0);
        assertEquals(-3.99, punto.getP().get(1), 0);
        assertEquals(12.5, punto.getV(), 0);
        // fD comes back exactly as sent; the presenter does not convert it.
        assertEquals("2024-05-14 13:00:00", punto.getfD());
        // local 08:00:05 in UTC-5 is 13:00:05 GMT
        assertEquals("13:00:05", p.hora(2024, 4, 14, 8, 0, 5));
    }

    @Test
    public void rastreoEmpresaYEventos() throws Exception {
        reply("/a/vehiculo/rastreo-empresa", "{\"en\":1,\"lRastreo\":[{\"idEquipo\":3001,\"placa\":\"BC-001\",\"bloqueado\":true}]}");
        reply("/a/equipo/obtener-eventos", "{\"en\":1,\"sn\":{\"acronimo\":\"NOR\"},\"lEe\":[{\"acronimo\":\"BLQ\",\"parametro\":\"2\"}]}");
        PresentadorPrincipalVehiculos p = new PresentadorPrincipalVehiculos(url());
        p.obtenerRastreoEmpresa(101, 0, 10, 1, 2, listener(PresentadorPrincipalVehiculos.OnComunicacionEmpresa.class));
        assertEquals(form("idAdministrador", "101", "desde", "0", "hasta", "10", "idEmpresa", "1", "idCiudad", "2", "pl", "2"),
                request("/a/vehiculo/rastreo-empresa"));
        RespuestaRastreo.LRastreo fila = ((RespuestaRastreo) first("respuestaRastreoEmpresa")).getLRastreo().get(0);
        assertEquals(3001, fila.getIdEquipo());
        assertTrue(fila.isBloqueado());

        p.obtenerEventos(3001, 101, 1, listener(PresentadorPrincipalVehiculos.OnComunicacionObtenerEventos.class));
        assertEquals(form("idEquipo", "3001", "idAdministrador", "101", "idEquipoTipo", "1", "pl", "2"), request("/a/equipo/obtener-eventos"));
        RespuestaObtenerEvento eventos = (RespuestaObtenerEvento) first("respuestaEventos");
        assertEquals("NOR", eventos.getSn().getAcronimo());
        assertEquals("2", eventos.getLEe().get(0).getParametro());
    }

    @Test
    public void obtenerDireccionAskesTheAddressServer() throws Exception {
        // Points the address presenter at the mock server under a /geo/ prefix.
        Comunicacion.urlServerDireccion = server.url("/geo/").toString();
        reply("/geo/intersection-street", "{}");
        new DireccionPresenter(listener(DireccionPresenter.DireccionListner.class)).obtenerDireccion(-3.99, -79.2);
        // The address call is a GET with its values in the query string, so the raw request path
        // is checked instead of form fields.
        assertEquals("/geo/intersection-street?lat=-3.99&lng=-79.2&username=YOUR_USERNAME", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertTrue(first("onResponseDireccion") instanceof DatosDireccion);
    }

    @Test
    public void enviarComandosSignsTheCommand() throws Exception {
        reply("/a/comando/enviar", "{\"en\":1,\"m\":\"Vehículo Roja bloqueado\"}");
        // Taken before the call, so the sent timestamp can be bounded from both sides.
        long before = System.currentTimeMillis();
        // as its callers do: user id, device id, device type, parameter 2 (block), command 2
        new PresenterComandos(listener(OnComunicacionComando.class), url()).enviarComandos(101, 3001, 1, 2, 2);
        Map<String, String> f = request("/a/comando/enviar");
        // random and timeStanD change on each call, so they are removed here and used to recompute
        // the three signatures.
        String random = f.remove("random"), ti = f.remove("timeStanD");
        // checksum is the MD5 of the random number followed by the hex MD5 of "1". For random
        // "42", that is MD5("42" + md5hex("1")).
        assertEquals(hash("MD5", random + hash("MD5", "1")), f.remove("checksum"));
        // token is the SHA-256 of the timestamp followed by the hex MD5 of the administrator id
        // "101". key reverses the order: the MD5 of SHA-256("101") followed by the timestamp.
        assertEquals(hash("SHA-256", ti + hash("MD5", "101")), f.remove("token"));
        assertEquals(hash("MD5", hash("SHA-256", "101") + ti), f.remove("key"));
        // The random number lies in 0..99.
        assertTrue(Integer.parseInt(random) >= 0 && Integer.parseInt(random) < 100);
        assertTrue(Long.parseLong(ti) >= before && Long.parseLong(ti) <= System.currentTimeMillis());
        // With the five varying fields removed, only the fixed fields may remain.
        assertEquals(form("idAdministrador", "101", "idEquipo", "3001", "idEquipoTipo", "1", "parametro", "2", "idComando", "2", "pl", "2"), f);
        assertEquals("Vehículo Roja bloqueado", ((RespuestaGenerica) first("respuestaEnviarComando")).getM());
    }

    /** Per presenter: a non-200 reply, then a server that cannot be reached. */
    @Test
    public void errorRepliesAndTransportFailures() throws Exception {
        // The socket is closed when the block ends, so the port is left with nothing listening,
        // and connections to it are refused.
        String dead;
        try (ServerSocket s = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
        // The first round uses the mock server, which answers 404 on every path because no reply
        // is registered. The second round uses the closed port.
        for (String url : new String[]{url(), dead}) {
            got.clear();
            // The address presenter reads its server from this static field, so it follows the
            // same two URLs.
            Comunicacion.urlServerDireccion = url;
            PresentadorPrincipalVehiculos vehiculos = new PresentadorPrincipalVehiculos(url);
            vehiculos.obtenerEventos(3001, 101, 1, listener(PresentadorPrincipalVehiculos.OnComunicacionObtenerEventos.class));
            vehiculos.obtenerRastreoEmpresa(101, 0, 10, 1, 2, listener(PresentadorPrincipalVehiculos.OnComunicacionEmpresa.class));
            new PresenterUsuario(listener(OnComunicacionPrincipal.class), url).auntenticarUsuario("demo", "x");
            new PresenterCambioContrasenia(listener(OnComunicacionCambioContrasenia.class), url).cambioContrasenia(101, "x");
            new PresentadorContactenos(listener(OnComunicacionContactenos.class), url).listaContactos(101);
            new PresentadorEstadisticas(listener(OnComunicacionEstadisticas.class), url).getEstadisticas(2024, 5, 14, "3001", "BC-001", "08:00", "09:00");
            new PresentadorSplash(url).obtenerVersion(RuntimeEnvironment.getApplication(), listener(PresentadorSplash.OnComunicacionVersion.class));
            new PresenterRastreo(url).puntosRastreoNuevo(2024, 5, 14, 3001, "08:00", "09:00", -5, listener(OnComunicacionRastreo.class));
            new DireccionPresenter(listener(DireccionPresenter.DireccionListner.class)).obtenerDireccion(-3.99, -79.2);
            new PresenterComandos(listener(OnComunicacionComando.class), url).enviarComandos(101, 3001, 1, 2, 2);

            // The password change reports code 0 with a null message in both rounds.
            assertArrayEquals(new Object[]{0, null}, answer("respCambioContrasenia"));
            // One listener's onException fires with no arguments.
            assertArrayEquals(new Object[0], answer("onException"));
            // Each of these callbacks receives a single null, both on a 404 reply and on a refused
            // connection.
            for (String nothing : new String[]{"respuestaUsuario", "RespuestaListaContactos", "respuestaEsdistica",
                    "respuestaVersion", "respuestaRastreo", "respuestaRastreoEmpresa", "respuestaEnviarComando"})
                assertArrayEquals(nothing, new Object[]{null}, answer(nothing));
            // obtenerEventos only logs: its listener hears nothing
            assertFalse(got.containsKey("respuestaEventos"));
        }
    }
}
