/*
 * Checked IOException subclass with no message or cause.
 */
package com.jalvovo.bloodsugar.utils.base64;

import java.io.IOException;

public class CEStreamExhausted  extends IOException
{
    public CEStreamExhausted()
    {
        super();
    }
}
