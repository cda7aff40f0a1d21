/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer, which no registry serves: where and
 * how figures are projected. Its values are not applied.
 */
package com.mascotcapsule.micro3d.v3;

public class FigureLayout
{
    public void setPerspective(int near, int far, int angle) {
    }

    public void setCenter(int x, int y) {
    }

    public void setAffineTrans(AffineTrans trans) {
    }
}
