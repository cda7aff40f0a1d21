/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer, which no registry serves: a table
 * of a figure's actions. It only checks that its resource exists.
 */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class ActionTable
{
    public ActionTable(String name) throws IOException
    {
        Figure.check(name);
    }
}
