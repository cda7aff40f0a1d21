/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer, which no registry serves: a light.
 * Its intensities are not applied.
 */
package com.mascotcapsule.micro3d.v3;

public class Light
{
    public void setAmbIntensity(int intensity) {
    }

    public void setDirIntensity(int intensity) {
    }
}
