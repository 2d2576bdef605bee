/*
 * Checked IOException subclass that carries only the given error message.
 */
package com.jalvovo.bloodsugar.utils.base64;

import java.io.IOException;

public class CEFormatException extends IOException {

    public CEFormatException(String err)
    {
        super(err);
    }
}
