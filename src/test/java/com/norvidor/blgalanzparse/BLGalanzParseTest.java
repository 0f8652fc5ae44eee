/*
 * Checks the native codec through its Java calls. For each appliance kind, a set frame is built
 * from an object whose int fields all hold different values. With its verb changed to "state",
 * that frame must parse back into equal fields. Reflection finds the instance int fields, and
 * filled gives each a value that alternates in sign and lies outside a byte, so a swapped, dropped
 * or truncated field shows up. The air conditioner has its own rules: a temperature sent as 31
 * minus the setting, fields it never sends, and error bytes split into bit arrays.
 */
package com.norvidor.blgalanzparse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvidor.blgalanzparse.data.GalanzElectricKettle;
import com.norvidor.blgalanzparse.data.GalanzElectricOven;
import com.norvidor.blgalanzparse.data.GalanzFridge;
import com.norvidor.blgalanzparse.data.GalanzInfo;
import com.norvidor.blgalanzparse.data.GalanzMicroWaveOven;
import com.norvidor.blgalanzparse.data.GalanzWashingMachine;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The JNI codec: frames it builds parse back to the same values, and the air conditioner's rules.
 * Robolectric runs it only so that the library loads in the same sandbox class loader as the app's
 * tests (a JNI library belongs to one class loader per JVM); the app itself is not started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BLGalanzParseTest {

	/**
	 * One codec instance serves every test in the class.
	 */
	private final BLGalanzParse mParse = BLGalanzParse.getInstance();

	/** Every int field of the class, as declared. */
	private static List<Field> intFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			// Static fields are skipped, so constants never enter a frame or a comparison;
			// setAccessible lets private fields be read and written.
			if (field.getType() == int.class && !Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	/** Fills every int field with its own value, negative and above 255 in turn (-250, 251, -252, ...). */
	private static <T> T filled(T object) throws Exception {
		int i = 0;
		for (Field field : intFields(object.getClass())) {
			// The sign comes from i before the increment: fields get -250, 251, -252, 253, and so
			// on in declaration order.
			field.setInt(object, (i % 2 == 0 ? -1 : 1) * (250 + i++));
		}
		return object;
	}

	private static String text(byte[] frame) {
		return new String(frame, StandardCharsets.US_ASCII);
	}

	/**
	 * The query frame must be exactly the kind and ":query:". The set frame must carry the same
	 * kind, and each int field must survive the trip.
	 */
	private static <T> void roundTrip(String kind, T sent, Function<T, byte[]> set, Function<byte[], T> parse, byte[] query) throws Exception {
		assertEquals(kind + ":query:", text(query));
		byte[] frame = set.apply(filled(sent));
		assertTrue(text(frame), text(frame).startsWith(kind + ":set:"));
		// The parser is handed the set frame relabelled as a state frame, as an appliance would
		// echo it.
		T back = parse.apply(text(frame).replace(":set:", ":state:").getBytes(StandardCharsets.US_ASCII));
		for (Field field : intFields(sent.getClass())) {
			assertEquals(kind + " " + field.getName(), field.getInt(sent), field.getInt(back));
		}
	}

	@Test
	public void setFramesParseBackToTheSameValues() throws Exception {
		roundTrip("washer", new GalanzWashingMachine(), mParse::setGalanzWashingMachineInfo, mParse::parGalanzzWashingMachine, mParse.queryWashingMachine());
		roundTrip("fridge", new GalanzFridge(), mParse::setGalanzFridgeInfo, mParse::parGalanzFridgeInfo, mParse.queryFridgeInfo());
		roundTrip("kettle", new GalanzElectricKettle(), mParse::setGalanzElectricKettleInfo, mParse::parGalanzElectricKettleInfo, mParse.queryElectricKettle());
		roundTrip("oven", new GalanzElectricOven(), mParse::setGalanzElectricOvenInfo, mParse::parGalanzElectricOvenInfo, mParse.queryElectricOvenInfo());
		roundTrip("microwave", new GalanzMicroWaveOven(), mParse::setGalanzMicroWareOvenInfo, mParse::parMicroWareOvenInfo, mParse.queryMicroWareOvenInfo());
		assertEquals("ac:query:", text(mParse.queryAcInfo()));
		// a negative fridge temperature survives, and an unreadable frame gives zeros
		assertEquals(-18, mParse.parGalanzFridgeInfo("fridge:state:frozen_closet_setTemper=-18,".getBytes()).getFrozen_closet_setTemper());
		// Input with no kind, verb or pairs still yields an object, with its fields left at 0.
		assertEquals(0, mParse.parGalanzFridgeInfo("garbage".getBytes()).getMode());
	}

	@Test
	public void controlAcSendsEachValueUnderItsNameAndTemAsThirtyOneMinus() throws Exception {
		GalanzInfo info = filled(new GalanzInfo());
		// These three are fixed after filling; with tem at 26 the frame must carry 31 - 26 = 5.
		info.setTimerOffEnable(1);
		info.setTimerOnEnable(0);
		info.setTem(26);
		String frame = text(mParse.controlAc(info));
		// roomTem goes out as 0 whatever the object holds.
		assertTrue(frame, frame.startsWith("ac:set:") && frame.contains(",tem=5,") && frame.contains(",roomTem=0,"));
		GalanzInfo back = mParse.parGalanzInfo(frame.getBytes(StandardCharsets.US_ASCII));
		assertEquals(26, back.getTem());
		assertEquals(0, back.getRoomTem());
		// everything else controlAc sends comes back in its own field; run, sleep, ZH and the like are not sent
		String[] sent = { "power", "timerOffEnable", "timerOnEnable", "mode", "sleepMode", "selfClean", "screenOff", "fahrenheitTemp", "windSpeed",
				"upDownPan", "timerOffTime", "timerOnTime", "leftRightPan", "anion", "electricalHeat", "lightWave", "dust", "forceAeration", "pm25" };
		for (String name : sent) {
			Field field = GalanzInfo.class.getDeclaredField(name);
			field.setAccessible(true);
			assertEquals(name, field.getInt(info), field.getInt(back));
		}
		// run is never sent, so it parses back as 0 instead of its filled value.
		assertEquals(0, back.getRun());
	}

	@Test
	public void acStateFrameFillsEveryFieldAndTheErrorBits() throws Exception {
		GalanzInfo info = filled(new GalanzInfo());
		StringBuilder frame = new StringBuilder("ac:state:");
		for (Field field : intFields(GalanzInfo.class)) {
			// tem is written already converted, so that parsing, which undoes 31 minus, returns
			// the filled value.
			frame.append(field.getName()).append('=').append(field.getName().equals("tem") ? 31 - info.getTem() : field.getInt(info)).append(',');
		}
		// The error bytes become bit arrays, low bit first: 5 is 101 in binary, giving 1,0,1. For
		// 300, only the low byte counts: 300 - 256 = 44, which is 00101100, giving bits 2, 3 and
		// 5.
		GalanzInfo back = mParse.parGalanzInfo(frame.append("errors1=5,errors2=300").toString().getBytes(StandardCharsets.US_ASCII));
		for (Field field : intFields(GalanzInfo.class)) {
			assertEquals(field.getName(), field.getInt(info), field.getInt(back));
		}
		assertArrayEquals(new int[] { 1, 0, 1, 0, 0, 0, 0, 0 }, back.getErrors1());
		assertArrayEquals(new int[] { 0, 0, 1, 1, 0, 1, 0, 0 }, back.getErrors2());
		// An absent errors3, like a null frame below, still gives an array of eight zeros.
		assertArrayEquals(new int[8], back.getErrors3());
		assertArrayEquals(new int[8], mParse.parGalanzInfo(null).getErrors1());
	}
}
