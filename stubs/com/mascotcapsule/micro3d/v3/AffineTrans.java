/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer, which no registry serves: the
 * transform of a figure layout.
 */
package com.mascotcapsule.micro3d.v3;

public class AffineTrans
{
}
