/*
 * BLGalanzParse: the project's own codec for the appliance frames (the native methods of
 * com.norvidor.blgalanzparse.BLGalanzParse). A frame is ASCII text
 * "<kind>:<cmd>:<name>=<value>,<name>=<value>,..." where kind is ac, washer, fridge, kettle, oven or
 * microwave, cmd is query, set or state, names are the Java field names of the data classes and
 * values are decimal ints. For the air conditioner the wire "tem" is 31 - degrees C, and the wire
 * values errors1..errors3 are bit sets that become int[8] arrays (bit i -> element i).
 */
#include <jni.h>
#include <errno.h>
#include <limits.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_FIELDS 40
#define ERROR_BITS 8

enum { AC, WASHER, FRIDGE, KETTLE, OVEN, MICROWAVE };

/* The int fields of each data class, as declared. */
static const char *const AC_FIELDS[] = { "power", "run", "mode", "windSpeed", "upDownPan", "leftRightPan",
	"sleepMode", "selfClean", "screenOff", "timerOnTime", "timerOffTime", "tem", "sleep", "electricalHeat",
	"anion", "dust", "forceAeration", "tempSensitiveSwitch", "timerOnEnable", "timerOffEnable", "ZH",
	"autoAeration", "lightWave", "roomTem", "roomCoilerTem", "outDoorTem", "outDoorCoilerTem",
	"outDoorExhaustTem", "pm25", "fahrenheitTemp", NULL };
static const char *const WASHER_FIELDS[] = { "washing_maching_type", "product_type", "device_version_type",
	"door_status", "left_time", "water_level", "washing_time", "rinse_times", "dehydrate_time",
	"appointment_time", "air_drying", "function", "procedure_choose", "temper", "rotate_speed",
	"washing_and_rinse", "machine_status", "error_code", NULL };
static const char *const FRIDGE_FIELDS[] = { "fridge_type", "cold_closet_setTemper", "varied_closet_setTemper",
	"frozen_closet_setTemper", "mode", "warn_code", "error_code", "cold_closet_realTemper",
	"varied_closet_realTemper", "frozen_closet_realTemper", NULL };
static const char *const KETTLE_FIELDS[] = { "power", "menu", "function_choose", "contemprary_temper",
	"appointment_hour", "clean_left_time", "error", "protocol_version", NULL };
static const char *const OVEN_FIELDS[] = { "power", "menu", "bread_level", "top_tube_temper_set",
	"bottom_tube_temper_set", "top_heating_tube_power", "bottom_heating_tube_power", "synchronous_motor",
	"fan_motor", "contemprary_temper", "timing_hour", "timing_minute", "error", "protocol_version", NULL };
static const char *const MICROWAVE_FIELDS[] = { "protocol_version", "product_type", "power", "micro_wave_steam",
	"light_wave", "intellegent", "combination", "menu", "weight", "appointment_power", "appointment_hour",
	"appointment_minute", "voice_power", "kid_lock", "warn_info", "setting_working_minute",
	"setting_working_second", "time_now_hour", "time_now_minute", "time_zone", "yoghourt_working_time_add",
	"mode", "working_status", NULL };

/* The air conditioner's int[] fields, each filled from the bits of the wire value of the same name. */
static const char *const AC_ERROR_FIELDS[] = { "errors1", "errors2", "errors3", NULL };

/* The names controlAc sends, in the order of its arguments. */
static const char *const CONTROL_AC_FIELDS[] = { "power", "timerOffEnable", "timerOnEnable", "mode", "sleepMode",
	"selfClean", "screenOff", "tem", "fahrenheitTemp", "roomTem", "windSpeed", "upDownPan", "timerOffTime",
	"timerOnTime", "leftRightPan", "anion", "electricalHeat", "lightWave", "dust", "forceAeration", "pm25",
	NULL };

static const struct appliance {
	const char *kind;
	const char *cls;
	const char *const *fields;
} APPLIANCES[] = {
	[AC] = { "ac", "com/norvidor/blgalanzparse/data/GalanzInfo", AC_FIELDS },
	[WASHER] = { "washer", "com/norvidor/blgalanzparse/data/GalanzWashingMachine", WASHER_FIELDS },
	[FRIDGE] = { "fridge", "com/norvidor/blgalanzparse/data/GalanzFridge", FRIDGE_FIELDS },
	[KETTLE] = { "kettle", "com/norvidor/blgalanzparse/data/GalanzElectricKettle", KETTLE_FIELDS },
	[OVEN] = { "oven", "com/norvidor/blgalanzparse/data/GalanzElectricOven", OVEN_FIELDS },
	[MICROWAVE] = { "microwave", "com/norvidor/blgalanzparse/data/GalanzMicroWaveOven", MICROWAVE_FIELDS },
};

/* "<kind>:<cmd>:" followed by name=value for each name, as a Java byte[]; NULL (exception pending) on failure. */
static jbyteArray build_frame(JNIEnv *env, const char *kind, const char *cmd, const char *const *names,
		const jint *values) {
	char buf[MAX_FIELDS * 48 + 32];
	int len = snprintf(buf, sizeof buf, "%s:%s:", kind, cmd);
	for (int i = 0; names != NULL && names[i] != NULL; i++) {
		len += snprintf(buf + len, sizeof buf - len, "%s%s=%d", i ? "," : "", names[i], (int) values[i]);
	}
	jbyteArray out = (*env)->NewByteArray(env, len);
	if (out != NULL) {
		(*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *) buf);
	}
	return out;
}

/* Looks name up in the body "n=v,n=v,..."; 1 and *value set if it is there with a readable int. */
static int find_value(const char *body, const char *name, int *value) {
	size_t name_len = strlen(name);
	for (const char *pair = body; pair != NULL && *pair != '\0';) {
		const char *end = strchr(pair, ',');
		size_t pair_len = end ? (size_t) (end - pair) : strlen(pair);
		if (pair_len > name_len && pair[name_len] == '=' && strncmp(pair, name, name_len) == 0) {
			const char *digits = pair + name_len + 1;
			char *stop;
			errno = 0;
			long v = strtol(digits, &stop, 10);
			if (stop != digits && stop == pair + pair_len && errno == 0 && v >= INT_MIN && v <= INT_MAX) {
				*value = (int) v;
				return 1;
			}
		}
		pair = end ? end + 1 : NULL;
	}
	return 0;
}

static jbyteArray set_frame(JNIEnv *env, jobject obj, int type) {
	const struct appliance *a = &APPLIANCES[type];
	jint values[MAX_FIELDS];
	if (obj == NULL) {
		jclass npe = (*env)->FindClass(env, "java/lang/NullPointerException");
		if (npe != NULL) {
			(*env)->ThrowNew(env, npe, a->cls);
		}
		return NULL;
	}
	jclass cls = (*env)->GetObjectClass(env, obj);
	for (int i = 0; a->fields[i] != NULL; i++) {
		jfieldID id = (*env)->GetFieldID(env, cls, a->fields[i], "I");
		if (id == NULL) {
			return NULL; /* NoSuchFieldError is pending */
		}
		values[i] = (*env)->GetIntField(env, obj, id);
	}
	return build_frame(env, a->kind, "set", a->fields, values);
}

/*
 * A new object of the appliance's class with every int field set from the frame by name (0 when
 * missing). Null input, a frame without "<kind>:<cmd>:" or a frame of another kind reads as empty.
 */
static jobject parse_frame(JNIEnv *env, jbyteArray payload, int type) {
	const struct appliance *a = &APPLIANCES[type];
	jclass cls = (*env)->FindClass(env, a->cls);
	jmethodID init = cls ? (*env)->GetMethodID(env, cls, "<init>", "()V") : NULL;
	jobject obj = init ? (*env)->NewObject(env, cls, init) : NULL;
	if (obj == NULL) {
		return NULL;
	}

	char *frame = NULL;
	const char *body = "";
	jsize len = payload ? (*env)->GetArrayLength(env, payload) : 0;
	if (len > 0 && (frame = malloc((size_t) len + 1)) != NULL) {
		(*env)->GetByteArrayRegion(env, payload, 0, len, (jbyte *) frame);
		frame[len] = '\0';
		size_t kind_len = strlen(a->kind);
		if (strncmp(frame, a->kind, kind_len) == 0 && frame[kind_len] == ':') {
			char *cmd_end = strchr(frame + kind_len + 1, ':');
			if (cmd_end != NULL) {
				body = cmd_end + 1;
			}
		}
	}

	for (int i = 0; a->fields[i] != NULL; i++) {
		int value = 0;
		int found = find_value(body, a->fields[i], &value);
		if (type == AC && found && strcmp(a->fields[i], "tem") == 0) {
			value = 31 - value;
		}
		jfieldID id = (*env)->GetFieldID(env, cls, a->fields[i], "I");
		if (id == NULL) {
			goto fail;
		}
		(*env)->SetIntField(env, obj, id, value);
	}
	for (int i = 0; type == AC && AC_ERROR_FIELDS[i] != NULL; i++) {
		int value = 0;
		jint bits[ERROR_BITS];
		find_value(body, AC_ERROR_FIELDS[i], &value);
		for (int b = 0; b < ERROR_BITS; b++) {
			bits[b] = (value >> b) & 1;
		}
		jintArray array = (*env)->NewIntArray(env, ERROR_BITS);
		jfieldID id = (*env)->GetFieldID(env, cls, AC_ERROR_FIELDS[i], "[I");
		if (array == NULL || id == NULL) {
			goto fail;
		}
		(*env)->SetIntArrayRegion(env, array, 0, ERROR_BITS, bits);
		(*env)->SetObjectField(env, obj, id, array);
		(*env)->DeleteLocalRef(env, array);
	}
	free(frame);
	return obj;
fail:
	free(frame);
	return NULL; /* the Java error is pending */
}

#define PARSE(method, type) \
	JNIEXPORT jobject JNICALL Java_com_norvidor_blgalanzparse_BLGalanzParse_##method(JNIEnv *env, jobject thiz, \
			jbyteArray payload) { return parse_frame(env, payload, type); }
#define SET(method, type) \
	JNIEXPORT jbyteArray JNICALL Java_com_norvidor_blgalanzparse_BLGalanzParse_##method(JNIEnv *env, jobject thiz, \
			jobject obj) { return set_frame(env, obj, type); }
#define QUERY(method, type) \
	JNIEXPORT jbyteArray JNICALL Java_com_norvidor_blgalanzparse_BLGalanzParse_##method(JNIEnv *env, jobject thiz) \
			{ return build_frame(env, APPLIANCES[type].kind, "query", NULL, NULL); }

PARSE(parGalanzInfo, AC)
PARSE(parGalanzzWashingMachine, WASHER)
PARSE(parGalanzFridgeInfo, FRIDGE)
PARSE(parGalanzElectricKettleInfo, KETTLE)
PARSE(parGalanzElectricOvenInfo, OVEN)
PARSE(parMicroWareOvenInfo, MICROWAVE)

SET(setGalanzWashingMachineInfo, WASHER)
SET(setGalanzFridgeInfo, FRIDGE)
SET(setGalanzElectricKettleInfo, KETTLE)
SET(setGalanzElectricOvenInfo, OVEN)
SET(setGalanzMicroWareOvenInfo, MICROWAVE)

QUERY(queryAcInfo, AC)
QUERY(queryWashingMachine, WASHER)
QUERY(queryFridgeInfo, FRIDGE)
QUERY(queryElectricKettle, KETTLE)
QUERY(queryElectricOvenInfo, OVEN)
QUERY(queryMicroWareOvenInfo, MICROWAVE)

JNIEXPORT jbyteArray JNICALL Java_com_norvidor_blgalanzparse_BLGalanzParse_controlAc(JNIEnv *env, jobject thiz,
		jint power, jint timerOffEnable, jint timerOnEnable, jint mode, jint sleepMode, jint selfClean,
		jint screenOff, jint setTem, jint fTemp, jint roomTem, jint setWindSpeed, jint upAndDownSwipeAir,
		jint timerOffTime, jint timerOnTime, jint leftRightSwipeAir, jint anion, jint electricalHeat,
		jint lightWave, jint dust, jint forceAeration, jint pm25) {
	const jint values[] = { power, timerOffEnable, timerOnEnable, mode, sleepMode, selfClean, screenOff, setTem,
		fTemp, roomTem, setWindSpeed, upAndDownSwipeAir, timerOffTime, timerOnTime, leftRightSwipeAir, anion,
		electricalHeat, lightWave, dust, forceAeration, pm25 };
	return build_frame(env, "ac", "set", CONTROL_AC_FIELDS, values);
}
