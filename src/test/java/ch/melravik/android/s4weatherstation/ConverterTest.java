/*
 * Checks the unit logic against fixed numbers: how each toggle steps through its scales, how
 * readings given in Celsius, millibar and lux convert, the derived humidity and pressure values,
 * and the colours chosen for temperatures. No activity is built and nothing is drawn.
 */
package ch.melravik.android.s4weatherstation;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import ch.melravik.android.s4weatherstation.converter.HumidityConverter;
import ch.melravik.android.s4weatherstation.converter.LightConverter;
import ch.melravik.android.s4weatherstation.converter.PressureConverter;
import ch.melravik.android.s4weatherstation.converter.ScaleConverter;
import ch.melravik.android.s4weatherstation.converter.TempConverter;
import ch.melravik.android.s4weatherstation.helper.ColorHelper;
import ch.melravik.android.s4weatherstation.scale.HumidityScale;
import ch.melravik.android.s4weatherstation.scale.LightScale;
import ch.melravik.android.s4weatherstation.scale.PressureScale;
import ch.melravik.android.s4weatherstation.scale.TempScale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

	@Test
	public void togglesCycleThroughEveryUnitAndBack() {
		TempScale temp = TempScale.Celsius;
		// Celsius must come back after the fifth toggle, so the cycle holds exactly these five
		// temperature scales.
		for (TempScale expected : new TempScale[] {TempScale.Fahrenheit, TempScale.Kelvin, TempScale.Rankine, TempScale.Reaumur, TempScale.Celsius}) {
			temp = TempConverter.toggleTempScale(temp);
			assertEquals(expected, temp);
		}
		PressureScale pressure = PressureScale.mb;
		// Each toggle must move to the next declared constant and wrap from the last constant to
		// the first. Because the loop starts from mb, mb must also be declared first.
		for (int i = 1; i <= PressureScale.values().length; i++) {
			pressure = PressureConverter.togglePressureScale(pressure);
			assertEquals(PressureScale.values()[i % PressureScale.values().length], pressure);
		}
		// Light and humidity each switch back and forth between two units.
		assertEquals(LightScale.fc, LightConverter.toggleLightScale(LightScale.lx));
		assertEquals(LightScale.lx, LightConverter.toggleLightScale(LightScale.fc));
		assertEquals(HumidityScale.grains_cubicfoot, HumidityConverter.toggleHumidityScale(HumidityScale.gramm_cubicmeter));
		assertEquals(HumidityScale.gramm_cubicmeter, HumidityConverter.toggleHumidityScale(HumidityScale.grains_cubicfoot));
	}

	@Test
	public void unitsConvertFromCelsiusMillibarAndLux() {
		// Worked: 20 °C is 20·9/5+32 = 68 °F, 20+273.15 = 293.15 K, 293.15·9/5 = 527.67 °R, and
		// 20·0.8 = 16 °Ré.
		assertEquals(20f, ScaleConverter.convertTemp(20f, TempScale.Celsius), 0.01f);
		assertEquals(68f, ScaleConverter.convertTemp(20f, TempScale.Fahrenheit), 0.01f);
		assertEquals(293.15f, ScaleConverter.convertTemp(20f, TempScale.Kelvin), 0.01f);
		assertEquals(527.67f, ScaleConverter.convertTemp(20f, TempScale.Rankine), 0.01f);
		assertEquals(16f, ScaleConverter.convertTemp(20f, TempScale.Reaumur), 0.01f);
		// 1013.25 mb is one standard atmosphere: 760 Torr, about 14.696 psi, and 1013.25/980.665 ≈
		// 1.0332 in the atm_t scale.
		assertEquals(1013.25f, ScaleConverter.convertPressure(1013.25f, PressureScale.hPa), 0.01f);
		assertEquals(14.696f, ScaleConverter.convertPressure(1013.25f, PressureScale.psi), 0.001f);
		assertEquals(760f, ScaleConverter.convertPressure(1013.25f, PressureScale.torr), 0.01f);
		assertEquals(1f, ScaleConverter.convertPressure(1013.25f, PressureScale.atm), 0.001f);
		assertEquals(1.0332f, ScaleConverter.convertPressure(1013.25f, PressureScale.atm_t), 0.0001f);
		// One foot-candle is about 10.764 lx, so 1000 lx gives about 92.9 fc.
		assertEquals(92.9f, ScaleConverter.convertLight(1000f, LightScale.fc), 0.01f);
	}

	@Test
	public void advancedInfoFollowsThePhysics() {
		// Water boils at 100 °C at 1013.25 mb. At 50 % and 20 °C, the air holds about 8.62 g/m³
		// and its dew point lies near 9.26 °C.
		assertEquals(100f, HumidityConverter.getBoilingPoint(1013.25f), 0.05f);
		assertEquals(8.62f, HumidityConverter.getAbsHumidity(50f, 20f), 0.01f);
		assertEquals(9.26, HumidityConverter.getDewPoint(50f, 20f), 0.01);
		// Ground pressure for 1013.25 mb comes out near 1.033, the value the overlay shows in
		// kg/cm².
		assertEquals(1.033f, HumidityConverter.getGroundPressure(1013.25f), 0.001f);
	}

	@Test
	public void temperatureColoursRunFromBlueOverYellowToRed() {
		// These are fixed points on the scale: -60 °C is pure blue, -16 cyan, 17 yellow and 60
		// red. Readings between them are not checked.
		assertEquals(Color.BLUE, ColorHelper.getColor4Temp(-60f));
		assertEquals(Color.CYAN, ColorHelper.getColor4Temp(-16f));
		assertEquals(Color.YELLOW, ColorHelper.getColor4Temp(17f));
		assertEquals(Color.RED, ColorHelper.getColor4Temp(60f));
	}
}
