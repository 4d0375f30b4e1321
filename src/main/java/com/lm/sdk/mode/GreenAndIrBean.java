package com.lm.sdk.mode;

/**
 * Results of the two green-light and two infrared measurements of a blood pressure test.
 */
public class GreenAndIrBean {
    /**
     * This is the first green block. A is the only boolean in each block, and it is read through
     * isGreen1_A rather than a get method.
     */
    private boolean green1_A;
    private int green1_B;
    private int green1_C;
    private int green1_D;
    private long green1_E;
    private int green1_F;
    private int green1_G;
    private long green1_H;
    private long green1_I;
    private long green1_J;
    /**
     * The second green block has the same types and letters as green1; the two blocks are stored
     * separately and never compared here.
     */
    private boolean green2_A;
    private int green2_B;
    private int green2_C;
    private int green2_D;
    private long green2_E;
    private int green2_F;
    private int green2_G;
    private long green2_H;
    private long green2_I;
    private long green2_J;
    /**
     * The first infrared block is laid out the same way as the green blocks, from A to J.
     */
    private boolean ir1_A;
    private int ir1_B;
    private int ir1_C;
    private int ir1_D;
    private long ir1_E;
    private int ir1_F;
    private int ir1_G;
    private long ir1_H;
    private long ir1_I;
    private long ir1_J;
    /**
     * The second infrared block is the last of the four; the accessors follow after ir2_J in the
     * same block order.
     */
    private boolean ir2_A;
    private int ir2_B;
    private int ir2_C;
    private int ir2_D;
    private long ir2_E;
    private int ir2_F;
    private int ir2_G;
    private long ir2_H;
    private long ir2_I;
    private long ir2_J;

    /**
     * Accessors run block by block (green1, green2, ir1, ir2) and, within each block, from A to J,
     * with each getter next to its setter. A field's pair is therefore found by block, then by
     * letter.
     */
    public boolean isGreen1_A() {
        return green1_A;
    }

    /**
     * Setting A does not touch the rest of the block; B to J keep their values whatever A holds.
     */
    public void setGreen1_A(boolean green1_A) {
        this.green1_A = green1_A;
    }

    public int getGreen1_B() {
        return green1_B;
    }

    public void setGreen1_B(int green1_B) {
        this.green1_B = green1_B;
    }

    public int getGreen1_C() {
        return green1_C;
    }

    public void setGreen1_C(int green1_C) {
        this.green1_C = green1_C;
    }

    public int getGreen1_D() {
        return green1_D;
    }

    public void setGreen1_D(int green1_D) {
        this.green1_D = green1_D;
    }

    /**
     * Returns the long E value as stored; no accessor in this class scales or converts anything.
     */
    public long getGreen1_E() {
        return green1_E;
    }

    public void setGreen1_E(long green1_E) {
        this.green1_E = green1_E;
    }

    public int getGreen1_F() {
        return green1_F;
    }

    public void setGreen1_F(int green1_F) {
        this.green1_F = green1_F;
    }

    public int getGreen1_G() {
        return green1_G;
    }

    public void setGreen1_G(int green1_G) {
        this.green1_G = green1_G;
    }

    public long getGreen1_H() {
        return green1_H;
    }

    public void setGreen1_H(long green1_H) {
        this.green1_H = green1_H;
    }

    public long getGreen1_I() {
        return green1_I;
    }

    public void setGreen1_I(long green1_I) {
        this.green1_I = green1_I;
    }

    public long getGreen1_J() {
        return green1_J;
    }

    public void setGreen1_J(long green1_J) {
        this.green1_J = green1_J;
    }

    public boolean isGreen2_A() {
        return green2_A;
    }

    public void setGreen2_A(boolean green2_A) {
        this.green2_A = green2_A;
    }

    public int getGreen2_B() {
        return green2_B;
    }

    public void setGreen2_B(int green2_B) {
        this.green2_B = green2_B;
    }

    public int getGreen2_C() {
        return green2_C;
    }

    public void setGreen2_C(int green2_C) {
        this.green2_C = green2_C;
    }

    public int getGreen2_D() {
        return green2_D;
    }

    public void setGreen2_D(int green2_D) {
        this.green2_D = green2_D;
    }

    public long getGreen2_E() {
        return green2_E;
    }

    public void setGreen2_E(long green2_E) {
        this.green2_E = green2_E;
    }

    public int getGreen2_F() {
        return green2_F;
    }

    public void setGreen2_F(int green2_F) {
        this.green2_F = green2_F;
    }

    public int getGreen2_G() {
        return green2_G;
    }

    public void setGreen2_G(int green2_G) {
        this.green2_G = green2_G;
    }

    public long getGreen2_H() {
        return green2_H;
    }

    public void setGreen2_H(long green2_H) {
        this.green2_H = green2_H;
    }

    public long getGreen2_I() {
        return green2_I;
    }

    public void setGreen2_I(long green2_I) {
        this.green2_I = green2_I;
    }

    public long getGreen2_J() {
        return green2_J;
    }

    public void setGreen2_J(long green2_J) {
        this.green2_J = green2_J;
    }

    /**
     * The infrared accessors begin here. Their setters accept any value, including negatives,
     * since no range is checked.
     */
    public boolean isIr1_A() {
        return ir1_A;
    }

    public void setIr1_A(boolean ir1_A) {
        this.ir1_A = ir1_A;
    }

    public int getIr1_B() {
        return ir1_B;
    }

    public void setIr1_B(int ir1_B) {
        this.ir1_B = ir1_B;
    }

    public int getIr1_C() {
        return ir1_C;
    }

    public void setIr1_C(int ir1_C) {
        this.ir1_C = ir1_C;
    }

    public int getIr1_D() {
        return ir1_D;
    }

    public void setIr1_D(int ir1_D) {
        this.ir1_D = ir1_D;
    }

    public long getIr1_E() {
        return ir1_E;
    }

    public void setIr1_E(long ir1_E) {
        this.ir1_E = ir1_E;
    }

    public int getIr1_F() {
        return ir1_F;
    }

    public void setIr1_F(int ir1_F) {
        this.ir1_F = ir1_F;
    }

    public int getIr1_G() {
        return ir1_G;
    }

    public void setIr1_G(int ir1_G) {
        this.ir1_G = ir1_G;
    }

    public long getIr1_H() {
        return ir1_H;
    }

    public void setIr1_H(long ir1_H) {
        this.ir1_H = ir1_H;
    }

    public long getIr1_I() {
        return ir1_I;
    }

    public void setIr1_I(long ir1_I) {
        this.ir1_I = ir1_I;
    }

    public long getIr1_J() {
        return ir1_J;
    }

    public void setIr1_J(long ir1_J) {
        this.ir1_J = ir1_J;
    }

    /**
     * The ir2 accessors close the class. Like every setter here, they overwrite without checking,
     * so setting a field twice keeps only the last value.
     */
    public boolean isIr2_A() {
        return ir2_A;
    }

    public void setIr2_A(boolean ir2_A) {
        this.ir2_A = ir2_A;
    }

    public int getIr2_B() {
        return ir2_B;
    }

    public void setIr2_B(int ir2_B) {
        this.ir2_B = ir2_B;
    }

    public int getIr2_C() {
        return ir2_C;
    }

    public void setIr2_C(int ir2_C) {
        this.ir2_C = ir2_C;
    }

    public int getIr2_D() {
        return ir2_D;
    }

    public void setIr2_D(int ir2_D) {
        this.ir2_D = ir2_D;
    }

    public long getIr2_E() {
        return ir2_E;
    }

    public void setIr2_E(long ir2_E) {
        this.ir2_E = ir2_E;
    }

    public int getIr2_F() {
        return ir2_F;
    }

    public void setIr2_F(int ir2_F) {
        this.ir2_F = ir2_F;
    }

    public int getIr2_G() {
        return ir2_G;
    }

    public void setIr2_G(int ir2_G) {
        this.ir2_G = ir2_G;
    }

    public long getIr2_H() {
        return ir2_H;
    }

    public void setIr2_H(long ir2_H) {
        this.ir2_H = ir2_H;
    }

    public long getIr2_I() {
        return ir2_I;
    }

    public void setIr2_I(long ir2_I) {
        this.ir2_I = ir2_I;
    }

    public long getIr2_J() {
        return ir2_J;
    }

    public void setIr2_J(long ir2_J) {
        this.ir2_J = ir2_J;
    }
}
