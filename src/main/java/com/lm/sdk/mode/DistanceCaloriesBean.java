package com.lm.sdk.mode;

/**
 * Distance and calories worked out from a step count.
 */
public class DistanceCaloriesBean {
    private double distance;
    private double kcal;

    public DistanceCaloriesBean(double distance, double kcal) {
        this.distance = distance;
        this.kcal = kcal;
    }

    public double getDistance() {
        return distance;
    }

    public double getKcal() {
        return kcal;
    }
}
