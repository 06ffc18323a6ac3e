/*
 * Wraps one process-wide accelerometer listener held entirely in static fields, so every caller
 * shares the same manager, listener, callback and latest reading. init builds the listener once;
 * resume registers it and stop unregisters it, and both need init to have run first. destroy
 * unregisters and nulls the fields, after which init can build a fresh listener.
 */
package my.pridetix;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import my.zaldeZo.PLog;

public class sensor {
    static interface callback
    {
        public void sensor_update(float x,float y,float z);
    }

    static SensorManager sensorMgr = null;
    static Sensor sensor_2;
    static SensorEventListener lsn;

    static float sensor_x;
    static float sensor_y;
    static float sensor_z;

    static callback cb;


    public static void init(Context context,callback tcb)
    {
        // A second init call while set up is ignored, including its callback; call destroy first
        // to swap callbacks.
        if(sensorMgr == null) {
            cb = tcb;
            sensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensor_2 = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            lsn = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    // The latest axis values stay in the static fields after each event, so they
                    // can be read without the callback.
                    sensor_x = event.values[SensorManager.DATA_X];
                    sensor_y = event.values[SensorManager.DATA_Y];
                    sensor_z = event.values[SensorManager.DATA_Z];
                    if (cb != null)
                        cb.sensor_update(sensor_x, sensor_y, sensor_z);
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };
        }
    }

    public static void resume()
    {
        sensorMgr.registerListener(lsn, sensor_2, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public static void stop()
    {
        sensorMgr.unregisterListener(lsn);
    }

    public static void destroy()
    {
        // Checking sensorMgr lets destroy run twice or before init without failing.
        if(sensorMgr != null)
        {
            if(lsn != null)
                sensorMgr.unregisterListener(lsn);
            cb = null;
            sensorMgr = null;
            sensor_2 = null;
            lsn = null;
            PLog.out(PIFS.TAG,"sensor.stop");
        }
    }
}
