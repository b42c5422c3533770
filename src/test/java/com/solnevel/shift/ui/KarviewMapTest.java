/*
 * Robolectric tests of the Karview vehicle features on the main screen, built on KarviewTest's
 * helpers with idUsuarioKarview 101 and UTC-5 as the zone. Tests stub Karview replies with reply
 * and filas, start the screen with principal, wait for the tagged markers and read posted form
 * fields with pedido. abrir opens a child screen and pauses the main one. volver hands the child's
 * result back and resumes the main screen with a new ConexionServicio. scanner chains these steps
 * for the three scanner tests.
 */
package com.solnevel.shift.ui;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solnevel.shift.R;
import com.solnevel.shift.StubServer;
import com.solnevel.shift.api.responses.RespuestaRastreo;
import com.solnevel.shift.ui.activities.PrincipalActivity;
import com.solnevel.shift.ui.activities.ScannerActivity;
import com.solnevel.shift.ui.vehiculos.PrincipalVehiculoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import eu.livotov.labs.android.camview.ScannerLiveView;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Karview vehicles on the map, live tracking, the scanner and the release. */
public class KarviewMapTest extends KarviewTest {

    @Test
    public void vehiclesOnTheMap() throws Exception {
        reply("/a/vehiculo/contar", "{\"en\":1,\"numVehAdmin\":2,\"lNumVehCiuEmp\":[],\"lP\":[{\"idPerfil\":1}]}");
        reply("/a/vehiculo/rastreo-administrador", filas(0, 2));
        GoogleMap mapa = mapa(principal().get());
        until(() -> vehiculos(mapa).size() == 2);

        Map<String, String> contar = pedido("/a/vehiculo/contar");
        // Both requests carry 101, the stored user's idUsuarioKarview, and tracking asks for the
        // range 0 to 50.
        assertEquals("101", contar.get("idAdministrador"));
        Map<String, String> rastreo = pedido("/a/vehiculo/rastreo-administrador");
        assertEquals("101", rastreo.get("idAdministrador"));
        assertEquals("0", rastreo.get("desde"));
        assertEquals("50", rastreo.get("hasta"));
        // Marker 1 is row i = 1 of filas: idEquipo 3001 + 1 = 3002, latitude -4 + 0.01 = -3.99,
        // longitude -79.2 - 0.01 = -79.21, alias V3002.
        Marker m = vehiculos(mapa).get(1);
        assertEquals(3002, m.getTag());
        assertEquals(new LatLng(-3.99, -79.21), m.getPosition());
        assertEquals("V3002", m.getTitle());
        // FECHA is 12:30 UTC, and the snippet shows it in the UTC-5 default zone as 07:30.
        assertEquals("2024-05-01 07:30:00", m.getSnippet());
    }

    @Test
    public void mapWithoutKarviewAnswers() throws Exception {
        GoogleMap mapa = mapa(principal().get());
        // With no tracking reply set, the test waits for the request, then expects the
        // load-failure toast and no vehicle markers.
        pedido("/a/vehiculo/rastreo-administrador");
        Thread.sleep(300);
        until(() -> "No se puede cargar los datos.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(vehiculos(mapa).isEmpty());
    }

    @Test
    public void noKarviewWithoutKarviewId() throws Exception {
        // 101 occurs in USER only as idUsuarioKarview, so this sets that id to 0.
        principal(USER.replace("101", "0"));
        // After the first requests, a 300 ms pause lets late ones arrive. The loop then drains all
        // recorded requests without waiting, and none may use a Karview /a/ path.
        until(() -> server.getRequestCount() >= 2);
        Thread.sleep(300);
        for (RecordedRequest r; (r = server.takeRequest(0, TimeUnit.SECONDS)) != null; )
            assertFalse(r.getPath().startsWith("/a/"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void liveTrackingFollowsVehicleChosenInMyVehicles() throws Exception {
        try (StubServer stub = new StubServer(200)) {
            GoogleMap mapa = mapa(principal().get());
            until(() -> vehiculos(mapa).size() == 5);
            // roja is device 3001. The start positions are kept to show that only roja moves.
            Marker roja = vehiculos(mapa).get(0), azul = vehiculos(mapa).get(1);
            assertEquals(3001, roja.getTag());
            LatLng inicio = roja.getPosition(), otra = azul.getPosition();

            menu(principal.get(), R.id.nav_mis_vehiculos);
            PrincipalVehiculoActivity v = abrir(PrincipalVehiculoActivity.class);
            RecyclerView lista = v.findViewById(R.id.lista_item_saldo);
            until(() -> lista.getAdapter().getItemCount() == 5 && lista.getChildCount() > 0);
            // Choosing the first vehicle and returning to the map must move only its marker.
            lista.getChildAt(0).performClick();
            volver(v);
            until(() -> !roja.getPosition().equals(inicio));
            assertEquals(otra, azul.getPosition());

            NotificationManager avisos = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // While tracking, exactly one notification is shown, and its content intent opens
            // PrincipalActivity.
            assertEquals(1, shadowOf(avisos).size());
            assertEquals(PrincipalActivity.class.getName(), shadowOf(shadowOf(avisos).getAllNotifications().get(0).contentIntent)
                    .getSavedIntent().getComponent().getClassName());
            // Pausing the main screen must stop the service and remove the notification.
            principal.pause();
            assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
            assertEquals(0, shadowOf(avisos).size());
            // The position is read after 300 ms and compared 800 ms later, once pending
            // main-thread work has run, to show that no update arrives after the pause.
            Thread.sleep(300);
            LatLng ultima = roja.getPosition();
            Thread.sleep(800);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ultima, roja.getPosition());
        }
    }

    /** Opens the scanner from the map once the vehicles are there, with the camera permission. */
    ScannerActivity scanner() {
        reply("/a/vehiculo/rastreo-administrador", filas(0, 2));
        PrincipalActivity a = principal().get();
        until(() -> vehiculos(mapa(a)).size() == 2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.btnScanner).performClick();
        ScannerActivity s = abrir(ScannerActivity.class);
        // abrir stored the request in pedida. The main screen must ask with request code 1100 and
        // pass both tracking rows as the vehicles extra.
        assertEquals(1100, pedida.requestCode);
        assertEquals(2, s.getIntent().<RespuestaRastreo.LRastreo>getParcelableArrayListExtra("vehiculos").size());
        return s;
    }

    @Test
    public void scanningQrPicksVehicle() throws Exception {
        File qr = File.createTempFile("qr-", ".png");
        qr.deleteOnExit();
        BitMatrix bits = new QRCodeWriter().encode("http://3002", BarcodeFormat.QR_CODE, 200, 200);
        // Draws the 200 by 200 QR matrix into the centre cell of a white 600 by 600 image. Only
        // pixels with x and y from 200 to 399 can be black, so pixel (250, 300) copies bit (50,
        // 100).
        BufferedImage img = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 600; x++)
            for (int y = 0; y < 600; y++)
                img.setRGB(x, y, x / 200 == 1 && y / 200 == 1 && bits.get(x - 200, y - 200) ? 0 : 0xFFFFFF);
        ImageIO.write(img, "png", qr);
        // The camera view is pointed at this file through the FRAME_PROPERTY system property,
        // which is cleared in finally so later tests do not see it.
        System.setProperty(ScannerLiveView.FRAME_PROPERTY, qr.getPath());
        reply("/a/comando/enviar", "{\"en\":1,\"m\":\"Vehículo V3002 desbloqueado\"}");
        try {
            ScannerActivity s = scanner();
            Map<String, String> comando = pedido("/a/comando/enviar");
            // Scanning the code that names device 3002 sends a command for it with parametro 2 and
            // administrator 101.
            assertEquals("3002", comando.get("idEquipo"));
            assertEquals("2", comando.get("parametro"));
            assertEquals("101", comando.get("idAdministrador"));
            until(() -> "Vehículo V3002 desbloqueado".equals(ShadowToast.getTextOfLatestToast()));
            // The scanner finishes with RESULT_OK. After volver, the map hides the scanner button
            // and shows the release button.
            assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
            volver(s);
        } finally {
            System.clearProperty(ScannerLiveView.FRAME_PROPERTY);
        }
        assertFalse(visible(principal.get().findViewById(R.id.btnScanner)));
        assertTrue(visible(principal.get().findViewById(R.id.btnLiberar)));
    }

    @Test
    public void typedCodeThenRelease() throws Exception {
        reply("/a/comando/enviar", "{\"en\":1,\"m\":\"ok\"}");
        ScannerActivity s = scanner();
        s.findViewById(R.id.btnHabilitarCodigo).performClick();
        ((EditText) s.findViewById(R.id.txtCodigo)).setText("3001");
        s.findViewById(R.id.btnAceptarCodigo).performClick();
        assertEquals("3001", pedido("/a/comando/enviar").get("idEquipo"));
        volver(s);

        PrincipalActivity a = principal.get();
        // Release sends a command for the same device 3001 with parametro 1; then the scanner
        // button returns and release is hidden.
        a.findViewById(R.id.btnLiberar).performClick();
        Map<String, String> liberar = pedido("/a/comando/enviar");
        assertEquals("3001", liberar.get("idEquipo"));
        assertEquals("1", liberar.get("parametro"));
        until(() -> visible(a.findViewById(R.id.btnScanner)));
        assertFalse(visible(a.findViewById(R.id.btnLiberar)));
    }

    @Test
    public void scannerChecksCodeFlashAndPermission() throws Exception {
        ScannerActivity s = scanner();
        s.findViewById(R.id.btnFlash).performClick();
        ScannerLiveView camara = s.findViewById(R.id.camview);
        assertTrue(camara.getCamera().getController().isFlashlightOn());
        s.findViewById(R.id.btnFlash).performClick();
        assertFalse(camara.getCamera().getController().isFlashlightOn());

        s.findViewById(R.id.btnHabilitarCodigo).performClick();
        assertTrue(visible(s.findViewById(R.id.llCodigo)));
        EditText codigo = s.findViewById(R.id.txtCodigo);
        s.findViewById(R.id.btnAceptarCodigo).performClick();
        assertEquals(s.getString(R.string.msg_ingrese_codigo), ShadowToast.getTextOfLatestToast());
        // An empty code only gives a toast. 3009 is not among rows 3001 and 3002, and 3OO1 uses
        // the letter O, so both report not found and the scanner stays open.
        for (String desconocido : new String[]{"3009", "3OO1"}) {
            ShadowToast.reset();
            codigo.setText(desconocido);
            s.findViewById(R.id.btnAceptarCodigo).performClick();
            assertEquals("Vehículo no encontrado!!", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(s.isFinishing());

        // A second scanner built from the same intent stops scanning when paused and starts again
        // when resumed.
        ActivityController<ScannerActivity> vuelta = Robolectric.buildActivity(ScannerActivity.class, s.getIntent()).setup();
        ScannerLiveView vista = vuelta.get().findViewById(R.id.camview);
        vuelta.pause();
        assertFalse(vista.isScanning());
        vuelta.resume();
        assertTrue(vista.isScanning());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ScannerActivity sinCamara = Robolectric.buildActivity(ScannerActivity.class, s.getIntent()).setup().get();
        assertFalse(((ScannerLiveView) sinCamara.findViewById(R.id.camview)).isScanning());
        // With the permission denied, the new scanner does not scan. A denied result (-1,
        // PackageManager.PERMISSION_DENIED) finishes it with a toast.
        sinCamara.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertTrue(sinCamara.isFinishing());
        assertEquals("El permiso de cáma es necesario para esta funcionalidad, por favor activalo", ShadowToast.getTextOfLatestToast());
    }
}
