/*
 * Scans a QR code, or takes a typed code, and looks it up as an integer device id in the vehicle
 * list passed in the launching intent. The camera permission is checked on create. The scanner is
 * started directly, after a granted permission result, or on resume, and it is stopped on pause.
 * On a match, the activity returns the vehicle as the "vehiculo" extra with RESULT_OK. It then
 * asks a PresenterComandos to send a command for that vehicle with the session user's id. An empty
 * code or an unmatched code only shows a toast and leaves the screen open.
 */
package com.solnevel.shift.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solnevel.shift.Presenter.PresenterComandos;
import com.solnevel.shift.R;
import com.solnevel.shift.api.responses.RespuestaGenerica;
import com.solnevel.shift.api.responses.RespuestaRastreo;
import com.solnevel.shift.interfaces.OnComunicacionComando;
import com.solnevel.shift.ui.base.BaseActivity;
import com.solnevel.shift.util.SesionManager;
import com.solnevel.shift.util.Comunicacion;

import eu.livotov.labs.android.camview.ScannerLiveView;
import eu.livotov.labs.android.camview.scanner.decoder.zxing.ZXDecoder;

import java.util.List;

public class ScannerActivity extends BaseActivity {


    public static final int REQUEST_SCANNER = 1100;
    private ScannerLiveView camera;
    /**
     * Requested flashlight state. It starts off and is inverted by each toggleFlash call.
     */
    private boolean flashStatus = false;

    /**
     * Vehicles that scanned codes are matched against, read from the "vehiculos" extra. If the
     * extra is absent this is null, and every lookup then finds nothing.
     */
    private List<RespuestaRastreo.LRastreo> listaVehiculos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scaner);

        setupActionBar();

        listaVehiculos = getIntent().getParcelableArrayListExtra("vehiculos");

        camera = findViewById(R.id.camview);

        // Overlay frame drawn over the camera preview to guide aiming.
        camera.setHudImageResource(R.drawable.marco_scanner);

        camera.setScannerViewEventListener(new ScannerLiveView.ScannerViewEventListener() {
            @Override
            public void onScannerStarted(final ScannerLiveView scanner) {
            }

            @Override
            public void onScannerStopped(ScannerLiveView scanner) {
            }

            @Override
            public void onScannerError(Throwable err) {
            }

            @Override
            public void onCodeScanned(final String data) {
                if (data != null) {
                    String codigoQR = data.replace("http://", "").replace("https://", "");
                    procesarCodigo(codigoQR);
                }
            }
        });

        findViewById(R.id.btnFlash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlash();
            }
        });

        findViewById(R.id.btnHabilitarCodigo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows or hides the manual-entry panel. Any state other than VISIBLE, including
                // INVISIBLE, switches it to VISIBLE.
                if (findViewById(R.id.llCodigo).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.llCodigo).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.llCodigo).setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(R.id.btnAceptarCodigo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText txtInput = findViewById(R.id.txtCodigo);
                // The typed text is passed on untrimmed, so " 42" fails to parse and is reported
                // as not found.
                String codigo = txtInput.getText().toString();
                procesarCodigo(codigo);
            }
        });

        // Request code 1 must match the case handled in onRequestPermissionsResult. Until that
        // callback arrives, the scanner is not started here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            iniciarCamara();
        }
    }

    /**
     * Linear search that returns the first vehicle whose device id matches, so with duplicates the
     * earliest entry wins. A null list or no match returns null.
     */
    private RespuestaRastreo.LRastreo obtenerVehciulo(int idEquipo) {
        if (listaVehiculos != null) {
            for (RespuestaRastreo.LRastreo vehiculo : listaVehiculos) {
                if (vehiculo.getIdEquipo() == idEquipo) {
                    return vehiculo;
                }
            }
        }
        return null;
    }

    private void procesarCodigo(String codigo) {
        if (codigo.isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_ingrese_codigo), Toast.LENGTH_LONG).show();
        } else {
            RespuestaRastreo.LRastreo encontrado;
            try {
                // Values outside int range, such as "99999999999", also throw
                // NumberFormatException and are treated as not found.
                encontrado = obtenerVehciulo(Integer.parseInt(codigo));
            } catch (NumberFormatException e) {
                // A non-numeric code cannot match any device id
                encontrado = null;
            }
            // Copied into a final local so the anonymous callback below can capture it.
            final RespuestaRastreo.LRastreo vehiculo = encontrado;

            if (vehiculo != null) {
                // The result is set and finish is requested before the command is sent. finish
                // only schedules the close, so the rest of this method still runs.
                Intent intent = new Intent();
                intent.putExtra("vehiculo", vehiculo);
                setResult(RESULT_OK, intent);
                finish();

                mostrarProgressDiealog("Conectando..");
                // conectadoServ does nothing. respuestaEnviarComando hides the progress dialog. On
                // a non-null response it sets the same result again, shows the server's getM
                // message and finishes. A null response only hides the dialog.
                PresenterComandos presentador = new PresenterComandos(new OnComunicacionComando() {
                    @Override
                    public void conectadoServ() {
                    }

                    @Override
                    public void respuestaEnviarComando(RespuestaGenerica respuestaGenerica) {
                        ocultarProgressDialog();

                        if (respuestaGenerica != null) {
                            Intent intent = new Intent();
                            intent.putExtra("vehiculo", vehiculo);
                            setResult(RESULT_OK, intent);

                            Toast.makeText(getApplicationContext(), respuestaGenerica.getM(), Toast.LENGTH_LONG).show();

                            finish();
                        }
                    }
                }, Comunicacion.urlServer);

                SesionManager sesionManager = new SesionManager(getApplicationContext());
                // The user id comes from the stored session, and the device id and type come from
                // the matched vehicle.
                presentador.enviarComandos(sesionManager.getUser().getIdUsuarioKarview(), vehiculo.getIdEquipo(), vehiculo.getIdEquipoTipo(), 2, 2);
            } else {
                Toast.makeText(getApplicationContext(), "Vehículo no encontrado!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the scanner that onPause stopped, once the camera permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            iniciarCamara();
        }
    }


    @Override
    protected void onPause() {
        // Stops the scanner before super.onPause so the camera is not held while the activity is
        // in the background.
        if (camera != null) camera.stopScanner();
        super.onPause();
    }

    public void toggleFlash() {
        flashStatus = !flashStatus;
        // Needs both the view and its camera controller. Without them only the flag flips, and the
        // next toggle inverts it again.
        if (camera != null && camera.getCamera().getController() != null) {
            camera.getCamera().getController().switchFlashlight(flashStatus);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial and closes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    iniciarCamara();
                } else {
                    Toast.makeText(this, "El permiso de cáma es necesario para esta funcionalidad, por favor activalo", Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
            }
        }
    }

    private void iniciarCamara() {
        ZXDecoder decoder = new ZXDecoder();
        // Limits decoding to the central half of the preview. A new decoder is set each time the
        // scanner starts.
        decoder.setScanAreaPercent(0.5);
        if (camera != null) {
            camera.setDecoder(decoder);
            camera.startScanner();
        }
    }

}
