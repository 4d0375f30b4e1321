/*
 * Holds one snapshot of a ring's reported state as independent fields, each with a getter that
 * returns it as stored and a setter that overwrites it with no check, conversion or copy. No field
 * is computed from another, so hidTouch and touchSupport, or HIDSupport and the hid bytes, agree
 * only when the code that fills the bean sets both. No call order is required, and nothing guards
 * use from several threads at once.
 */
package com.lm.sdk.mode;

/**
 * Device information the ring reports on bind, connect and refresh: versions, battery, settings,
 * HID support and feature switches.
 */
public class SystemControlLiteBean {
    /**
     * Both version strings stay null until set, so readers must handle null rather than expect an
     * empty string.
     */
    private String firmwareVersion;
    private String hardwareVersion;
    /**
     * Java bytes are signed, so a value above 127 reads back negative; mask with & 0xFF to get 0
     * to 255. For example, a stored (byte) 200 returns -56, and -56 & 0xFF is 200.
     */
    private byte battery;
    private byte chargingStatus;
    /**
     * Kept as text exactly as given; the bean neither parses nor validates it.
     */
    private String collectionInterval;
    /**
     * These ints default to 0, which looks the same as a reported 0 when the setter was never
     * called.
     */
    private int stepCounting;
    private int keyTest;
    /**
     * Defaults to false, so a bean that was never filled reads as having no HID support.
     */
    private boolean HIDSupport;
    /**
     * Both support objects are null until set, and the setter keeps the reference it is given.
     * Later changes to that object therefore show through this bean, and readers must check for
     * null before reading the object's flags.
     */
    private TouchSupport touchSupport;
    private GestureSupport gestureSupport;
    /**
     * These HID bytes are kept apart from the touchSupport and gestureSupport objects, and nothing
     * here keeps the two in step.
     */
    private byte hidTouch;
    private byte hidGesture;
    private byte hidSystem;
    /**
     * From here down, each feature takes one byte stored as given, with 0 as its default. The
     * signed-byte rule described for battery applies to each of them.
     */
    private byte heartRate;
    private byte blood;
    private byte variability;
    private byte pressure;
    private byte temperature;
    private byte womenHealth;
    private byte vibration;
    private byte electrocardiogram;
    private byte microphone;
    private byte sport;
    private byte bloodPressure;
    private byte bloodSugar;
    private byte fileSystem;

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public byte getBattery() {
        return battery;
    }

    public void setBattery(byte battery) {
        this.battery = battery;
    }

    public byte getChargingStatus() {
        return chargingStatus;
    }

    public void setChargingStatus(byte chargingStatus) {
        this.chargingStatus = chargingStatus;
    }

    public String getCollectionInterval() {
        return collectionInterval;
    }

    public void setCollectionInterval(String collectionInterval) {
        this.collectionInterval = collectionInterval;
    }

    public int getStepCounting() {
        return stepCounting;
    }

    public void setStepCounting(int stepCounting) {
        this.stepCounting = stepCounting;
    }

    public int getKeyTest() {
        return keyTest;
    }

    public void setKeyTest(int keyTest) {
        this.keyTest = keyTest;
    }

    public boolean isHIDSupport() {
        return HIDSupport;
    }

    public void setHIDSupport(boolean HIDSupport) {
        this.HIDSupport = HIDSupport;
    }

    /**
     * Returns the held reference itself, so a caller that changes its flags changes what this bean
     * reports.
     */
    public TouchSupport getTouchSupport() {
        return touchSupport;
    }

    public void setTouchSupport(TouchSupport touchSupport) {
        this.touchSupport = touchSupport;
    }

    public GestureSupport getGestureSupport() {
        return gestureSupport;
    }

    public void setGestureSupport(GestureSupport gestureSupport) {
        this.gestureSupport = gestureSupport;
    }

    public byte getHidTouch() {
        return hidTouch;
    }

    public void setHidTouch(byte hidTouch) {
        this.hidTouch = hidTouch;
    }

    public byte getHidGesture() {
        return hidGesture;
    }

    public void setHidGesture(byte hidGesture) {
        this.hidGesture = hidGesture;
    }

    public byte getHidSystem() {
        return hidSystem;
    }

    public void setHidSystem(byte hidSystem) {
        this.hidSystem = hidSystem;
    }

    public byte getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(byte heartRate) {
        this.heartRate = heartRate;
    }

    public byte getBlood() {
        return blood;
    }

    public void setBlood(byte blood) {
        this.blood = blood;
    }

    public byte getVariability() {
        return variability;
    }

    public void setVariability(byte variability) {
        this.variability = variability;
    }

    public byte getPressure() {
        return pressure;
    }

    public void setPressure(byte pressure) {
        this.pressure = pressure;
    }

    public byte getTemperature() {
        return temperature;
    }

    public void setTemperature(byte temperature) {
        this.temperature = temperature;
    }

    public byte getWomenHealth() {
        return womenHealth;
    }

    public void setWomenHealth(byte womenHealth) {
        this.womenHealth = womenHealth;
    }

    public byte getVibration() {
        return vibration;
    }

    public void setVibration(byte vibration) {
        this.vibration = vibration;
    }

    public byte getElectrocardiogram() {
        return electrocardiogram;
    }

    public void setElectrocardiogram(byte electrocardiogram) {
        this.electrocardiogram = electrocardiogram;
    }

    public byte getMicrophone() {
        return microphone;
    }

    public void setMicrophone(byte microphone) {
        this.microphone = microphone;
    }

    public byte getSport() {
        return sport;
    }

    public void setSport(byte sport) {
        this.sport = sport;
    }

    public byte getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(byte bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public byte getBloodSugar() {
        return bloodSugar;
    }

    public void setBloodSugar(byte bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public byte getFileSystem() {
        return fileSystem;
    }

    public void setFileSystem(byte fileSystem) {
        this.fileSystem = fileSystem;
    }
}
