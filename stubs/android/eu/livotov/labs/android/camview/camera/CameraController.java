// Stand-in for camview's camera controller (a camera cannot be had here): the controls of an open
// camera; the flashlight is only a state here. isFlashlightOn() is a stand-in accessor for tests.
package eu.livotov.labs.android.camview.camera;

public class CameraController {

    private boolean flashlightOn;

    public CameraController() {
    }

    public void switchFlashlight(boolean on) {
        this.flashlightOn = on;
    }

    /** Stand-in accessor: whether the flashlight was last switched on. */
    public boolean isFlashlightOn() {
        return flashlightOn;
    }
}
