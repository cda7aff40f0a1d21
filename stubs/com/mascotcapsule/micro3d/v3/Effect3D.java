/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer, which no registry serves: the
 * effects a figure is drawn with. They are not applied.
 */
package com.mascotcapsule.micro3d.v3;

public class Effect3D
{
    public void setSemiTransparentEnabled(boolean enabled) {
    }

    public void setLight(Light light) {
    }
}
