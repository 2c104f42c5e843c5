/*
 * Detects a quick shake from sensor readings and reports it to listener, which must be set before
 * events arrive. Each reading's axis sum is compared with the last counted values. A change over
 * 10 counts only if it comes within 200 ms of the previous counted one. Three counts fire
 * onShakeTriggered and reset all state, while a longer gap resets the state without firing.
 */
package app.screen;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeDetector implements SensorEventListener {
    public interface ShakeListener {
        void onShakeTriggered();
    }

    public ShakeListener listener;
    /**
     * Axis values of the last counted reading, or zero after a reset, when the next reading's
     * whole axis sum becomes the delta.
     */
    public float lastX = 0, lastY = 0, lastZ = 0;
    public int shakeCount = 0;
    public long lastEventTime;
    public long sequenceStart = 0;

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // Compare the axis sum with the last recorded values
        float deltaSum = Math.abs(x + y + z - lastX - lastY - lastZ);

        if (deltaSum > 10) { // Filter minor movements
            long now = System.currentTimeMillis();
            // The first movement of a sequence also sets lastEventTime to now, so the gap check
            // below sees 0 and counts it.
            if (sequenceStart == 0) {
                sequenceStart = now;
                lastEventTime = now;
            }

            if (now - lastEventTime < 200) { // follows the previous movement closely
                shakeCount++;
                lastEventTime = now;
                lastX = x;
                lastY = y;
                lastZ = z;

                // Example: movements at 0, 150 and 300 ms give counts 1, 2 and 3, and 300 is under
                // 400, so the shake fires.
                if (shakeCount >= 3 && (now - sequenceStart < 400)) {
                    listener.onShakeTriggered();
                    // Reset all
                    shakeCount = 0;
                    sequenceStart = 0;
                    lastEventTime = 0;
                    lastX = lastY = lastZ = 0;
                }
            } else {
                // Gap too long -> reset
                shakeCount = 0;
                // The reading that broke the sequence is not counted and does not become the new
                // baseline.
                sequenceStart = 0;
                lastEventTime = 0;
                lastX = lastY = lastZ = 0;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
