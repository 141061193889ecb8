/*
 * Feeds readings from the device's pressure, temperature, humidity and light sensors into a shared
 * preferences object and notifies a callback. The constructor looks up each default sensor and
 * registers this object for all four at normal delay, so events can arrive as soon as it is built.
 * Each event writes one field of the current preferences object, which setRuntimeData can swap,
 * then hands that object to the callback.
 */
package ch.melravik.android.s4weatherstation.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import ch.melravik.android.s4weatherstation.config.S4WSSharedPreferences;

public class S4WSSensorManager implements SensorEventListener {

    private S4WSSensorManagerCallback callback;
    private S4WSSharedPreferences rd;
    private Sensor tempSensor;
    private Sensor pressureSensor;
    private Sensor humiditySensor;
    private Sensor lightSensor;

    public S4WSSensorManager(Context ctx, S4WSSharedPreferences rd,
                    S4WSSensorManagerCallback callback) {
        this.rd = rd;
        this.callback = callback;

        SensorManager sensorManager = (SensorManager) ctx.getSystemService
                        (Context.SENSOR_SERVICE);

        pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        tempSensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        humiditySensor = sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        sensorManager.registerListener(this, pressureSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, tempSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, humiditySensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, lightSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Later events write into the given object instead of the one passed to the constructor.
     */
    public void setRuntimeData(S4WSSharedPreferences rd) {
        this.rd = rd;
    }

    /**
     * The incoming sensor values get stored into the S4WSSharedPreferences.
     * The registered callback is called to update UI.
     * @param event
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sensors are matched by identity against the four stored references; an event from any
        // other sensor changes no field but still triggers the callback.
        if(event.sensor == pressureSensor) {
            rd.pressure = event.values[0]; // unit: hPa
        } else if(event.sensor == tempSensor) {
            rd.temp = event.values[0]; // unit: degree Celsius
        } else if(event.sensor == humiditySensor) {
            rd.humidity = event.values[0]; // unit: %
        } else if(event.sensor == lightSensor) {
            rd.light = event.values[0]; // unit: lx
        }
        // The callback may be null, in which case values are stored without notification.
        if(callback != null) {
            callback.onSensorChanged(rd);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Not needed for this project.
    }
}
