/*
 * Reads the accelerometer and sets the activity's requested orientation to portrait, landscape,
 * reverse landscape or sensor, and lets toggleOrientation force landscape or portrait. Each
 * reading becomes an angle from 0 to 359, or -1 when the device lies nearly flat, and is posted to
 * a handler that picks the request and flips autoRotate after each one. After a toggle a second
 * listener waits until the device is turned to match, then hands back to the first. enable must
 * run before toggleOrientation, and disable stops both listeners.
 */
package com.norvevex.premium.media;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class OrientationController {
    private static volatile OrientationController instance;
    private SensorManager accelerometerManager;
    private Sensor accelerometerSensor;
    private AccelerometerListener accelerometerListener;
    private SensorManager orientationManager;
    private Sensor orientationSensor;
    private SensorRotationListener orientationListener;
    private Activity activity;
    /**
     * Flipped by every orientation request: false after landscape or reverse landscape, true after
     * portrait or sensor.
     */
    private boolean autoRotate = true;

    /**
     * Field initializers run before the constructor body, so the accelerometer listener receives
     * this handler; the no-argument Handler uses the looper of the thread that first calls
     * getInstance.
     */
    private RotationHandler handler = new RotationHandler(this);

    public class AccelerometerListener implements SensorEventListener {
        private Handler handler;

        public AccelerometerListener(Handler handler) {
            this.handler = handler;
        }
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float ax = -values[0];
            float ay = -values[1];
            float az = -values[2];
            float norm_sq = ax * ax + ay * ay;
            int orientation;
            // The device counts as flat, giving -1, when z is more than twice the length of x and
            // y. Otherwise atan2 in degrees is folded into 0 to 359: raw (0, 9.8) gives ay = -9.8,
            // an angle of 90 and 0, while raw (9.8, 0) gives 180, then -90, wrapped to 270.
            if (4.0f * norm_sq >= az * az) {
                float angle = (float) Math.atan2(-ay, ax) * 57.29578f;
                orientation = 90 - Math.round(angle);
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            } else {
                orientation = -1;
            }
            if (handler != null) {
                handler.obtainMessage(888, orientation, 0).sendToTarget();
            }
        }
    }

    public class SensorRotationListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float ax = -values[0];
            float ay = -values[1];
            float az = -values[2];
            float norm_sq = ax * ax + ay * ay;
            int orientation;
            if (4.0f * norm_sq >= az * az) {
                float angle = (float) Math.atan2(-ay, ax) * 57.29578f;
                orientation = 90 - Math.round(angle);
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            } else {
                orientation = -1;
            }
            // Hands back to the accelerometer listener only once the device matches the forced
            // orientation; otherwise the handler would undo it, since an upright angle like 10
            // with autoRotate false requests portrait.
            if ((orientation > 225 && orientation < 315)) {
                if (!autoRotate) {
                    accelerometerManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
                    orientationManager.unregisterListener(orientationListener);
                }
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                if (autoRotate) {
                    accelerometerManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
                    orientationManager.unregisterListener(orientationListener);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * The context is used only by the call that creates the instance; later calls ignore it.
     */
    public static OrientationController getInstance(Context context) {
        if (instance == null) {
            synchronized (OrientationController.class) {
                if (instance == null) {
                    instance = new OrientationController(context);
                }
            }
        }
        return instance;
    }

    private OrientationController(Context context) {
        accelerometerManager = (SensorManager) context.getSystemService(Activity.SENSOR_SERVICE);
        accelerometerSensor = accelerometerManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        accelerometerListener = new AccelerometerListener(handler);

        orientationManager = (SensorManager) context.getSystemService(Activity.SENSOR_SERVICE);
        orientationSensor = orientationManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        orientationListener = new SensorRotationListener();
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public void enable(final Activity activity) {
        this.activity = activity;
        accelerometerManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void disable() {
        accelerometerManager.unregisterListener(accelerometerListener);
        orientationManager.unregisterListener(orientationListener);
        // Drops queued angle messages, and the null activity makes the handler ignore any that
        // still arrive.
        handler.removeMessages(888);
        activity = null;
    }

    private static class RotationHandler extends Handler {
        WeakReference<OrientationController> activityRef;
        private RotationHandler(OrientationController oc) {
            activityRef = new WeakReference<>(oc);
        }
        @Override
        public void handleMessage(Message msg) {
            OrientationController oc = activityRef.get();
            if (oc != null && oc.handler != null && oc.activity != null) {
                switch (msg.what) {
                    case 888:
                        int orientation = msg.arg1;
                        // A request is made only when autoRotate shows it isn't in force: 45 to
                        // 135 reverse landscape and 225 to 315 landscape while true, 135 to 225
                        // sensor and 0 to 45 or 315 to 360 portrait while false. The exact bounds
                        // and -1 change nothing. For example, 270 with autoRotate true requests
                        // landscape and sets it false.
                        if (orientation <= 45 || orientation >= 135) {
                            if (orientation > 135 && orientation < 225) {
                                if (oc.autoRotate) {
                                    return;
                                }
                                oc.activity.setRequestedOrientation(4); // SCREEN_ORIENTATION_SENSOR
                            } else if (orientation > 225 && orientation < 315) {
                                if (!oc.autoRotate) {
                                    return;
                                } else {
                                    oc.activity.setRequestedOrientation(0); // SCREEN_ORIENTATION_LANDSCAPE
                                }
                            } else if ((orientation <= 315 || orientation >= 360) && (orientation <= 0 || orientation >= 45)) {
                                return;
                            } else {
                                if (oc.autoRotate) {
                                    return;
                                } else {
                                    oc.activity.setRequestedOrientation(1); // SCREEN_ORIENTATION_PORTRAIT
                                }
                            }
                        } else {
                            if (!oc.autoRotate) {
                                return;
                            } else {
                                oc.activity.setRequestedOrientation(8); // SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            }
                        }
                        oc.autoRotate = !oc.autoRotate;
                        break;
                }
            }
        }
    }

    public void toggleOrientation() {
        accelerometerManager.unregisterListener(accelerometerListener);
        orientationManager.registerListener(orientationListener, orientationSensor, SensorManager.SENSOR_DELAY_UI);
        // Requests landscape (0) when autoRotate was true and portrait (1) when false, flipping
        // autoRotate to match.
        int orientation = autoRotate ? 0 : 1;
        autoRotate = !(orientation == 0);
        activity.setRequestedOrientation(orientation);
    }
}
