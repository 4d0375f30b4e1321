/*
 * Holds one history record for one ring as a row object. It has an id, the ring's mac, two record
 * counters and a long time value. It also has a set of int measures, an RR count with raw RR bytes
 * and their text form, and a respiratory rate kept as text. It is built empty and filled through
 * setters, or filled in one step by the full constructor, whose parameter order matches the field
 * order. HistoryDataErrorBean has the same fields except rrBytes and rrBytesString, so moving a
 * record into one drops those two.
 */
package com.lm.sdk.mode;

/**
 * One history record of the ring, as read from it, stored and uploaded.
 * Entity mapped to table "HISTORY_DATA_BEAN".
 */
public class HistoryDataBean {

    /**
     * This is a boxed Long so it can be null before the row has an id; the other numeric fields
     * are primitives and start at 0.
     */
    private Long id;
    private String mac;
    /**
     * totalNumber and indexNumber are stored as given; nothing here keeps indexNumber at or below
     * totalNumber.
     */
    private long totalNumber;
    private long indexNumber;
    private long time;
    private int stepCount;
    private int heartRate;
    private int bloodOxygen;
    private int heartRateVariability;
    private int stressIndex;
    private int temperature;
    private int exerciseIntensity;
    private int sleepType;
    private int measurementMarker;
    private int reserve;
    /**
     * rrCount, rrBytes and rrBytesString are set independently, so nothing makes rrCount match the
     * array length or the string match the bytes.
     */
    private int rrCount;
    private byte[] rrBytes;
    private String rrBytesString;
    /**
     * Kept as text rather than a number, so it can be null, and it is not parsed here.
     */
    private String respiratoryRate;

    public HistoryDataBean() {
    }

    /**
     * This constructor takes nineteen positional arguments: three longs in a row, then eleven ints
     * in a row. Swapping two of the same type, such as heartRate and bloodOxygen, compiles and
     * stores them reversed.
     */
    public HistoryDataBean(Long id, String mac, long totalNumber, long indexNumber, long time,
            int stepCount, int heartRate, int bloodOxygen, int heartRateVariability,
            int stressIndex, int temperature, int exerciseIntensity, int sleepType,
            int measurementMarker, int reserve, int rrCount, byte[] rrBytes, String rrBytesString,
            String respiratoryRate) {
        this.id = id;
        this.mac = mac;
        this.totalNumber = totalNumber;
        this.indexNumber = indexNumber;
        this.time = time;
        this.stepCount = stepCount;
        this.heartRate = heartRate;
        this.bloodOxygen = bloodOxygen;
        this.heartRateVariability = heartRateVariability;
        this.stressIndex = stressIndex;
        this.temperature = temperature;
        this.exerciseIntensity = exerciseIntensity;
        this.sleepType = sleepType;
        this.measurementMarker = measurementMarker;
        this.reserve = reserve;
        this.rrCount = rrCount;
        this.rrBytes = rrBytes;
        this.rrBytesString = rrBytesString;
        this.respiratoryRate = respiratoryRate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(long totalNumber) {
        this.totalNumber = totalNumber;
    }

    public long getIndexNumber() {
        return indexNumber;
    }

    public void setIndexNumber(long indexNumber) {
        this.indexNumber = indexNumber;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public int getHeartRateVariability() {
        return heartRateVariability;
    }

    public void setHeartRateVariability(int heartRateVariability) {
        this.heartRateVariability = heartRateVariability;
    }

    public int getStressIndex() {
        return stressIndex;
    }

    public void setStressIndex(int stressIndex) {
        this.stressIndex = stressIndex;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getExerciseIntensity() {
        return exerciseIntensity;
    }

    public void setExerciseIntensity(int exerciseIntensity) {
        this.exerciseIntensity = exerciseIntensity;
    }

    public int getSleepType() {
        return sleepType;
    }

    public void setSleepType(int sleepType) {
        this.sleepType = sleepType;
    }

    public int getMeasurementMarker() {
        return measurementMarker;
    }

    public void setMeasurementMarker(int measurementMarker) {
        this.measurementMarker = measurementMarker;
    }

    public int getReserve() {
        return reserve;
    }

    public void setReserve(int reserve) {
        this.reserve = reserve;
    }

    public int getRrCount() {
        return rrCount;
    }

    public void setRrCount(int rrCount) {
        this.rrCount = rrCount;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this record.
     */
    public byte[] getRrBytes() {
        return rrBytes;
    }

    /**
     * Keeps the caller's array, so later changes the caller makes to that array show up here.
     */
    public void setRrBytes(byte[] rrBytes) {
        this.rrBytes = rrBytes;
    }

    public String getRrBytesString() {
        return rrBytesString;
    }

    public void setRrBytesString(String rrBytesString) {
        this.rrBytesString = rrBytesString;
    }

    public String getRespiratoryRate() {
        return respiratoryRate;
    }

    public void setRespiratoryRate(String respiratoryRate) {
        this.respiratoryRate = respiratoryRate;
    }

}
