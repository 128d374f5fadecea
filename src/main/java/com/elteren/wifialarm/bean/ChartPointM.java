/*
 * A mutable pair of float chart coordinates, both set by the constructor.
 */
package com.elteren.wifialarm.bean;

public class ChartPointM {
    public float x;
    public float y;

    public ChartPointM(float x, float y){
        this.x=x;
        this.y=y;
    }
}
