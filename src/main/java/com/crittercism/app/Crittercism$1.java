/*
 * Runnable that installs the NDK library from Crittercism.a().k() and the owning instance's v
 * field.
 */
package com.crittercism.app;

final class Crittercism$1
    implements Runnable
{

    final Crittercism crittercism;

    Crittercism$1(Crittercism crittercism)
    {
        this.crittercism = crittercism;
    }

    public final void run()
    {
        // Catching Throwable keeps any install failure, including errors, from escaping run() and
        // ending the thread that runs it.
        try
        {
            CrittercismNDK.installNdkLib(Crittercism.a().k(), crittercism.v);
            return;
        }
        catch (Throwable throwable)
        {
            String s = (new StringBuilder()).append("Exception installing ndk library: ").append(throwable.getClass().getName()).toString();
        }
    }
}
