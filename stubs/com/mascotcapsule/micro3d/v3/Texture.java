/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer, which no registry serves: a texture.
 * It only checks that its resource exists.
 */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class Texture
{
    public Texture(String name, boolean isForModel) throws IOException
    {
        Figure.check(name);
    }
}
