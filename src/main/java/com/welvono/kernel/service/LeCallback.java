/*
 * Forwards licensing-checker callbacks to a Handler as empty messages: a and c post what 0, and b
 * posts what 1. Nothing is sent when the handler is null.
 */
package com.welvono.kernel.service;

import android.os.Handler;

import com.android.vending.licensing.LicenseCheckerCallback;

public class LeCallback
  implements LicenseCheckerCallback
{
  private Handler handler;

  public LeCallback(Handler handler)
  {
    this.handler = handler;
  }

  @Override
  public final void a()
  {
    if (this.handler != null)
      this.handler.sendEmptyMessage(0);
  }

  @Override
  public final void b()
  {
    if (this.handler != null)
      this.handler.sendEmptyMessage(1);
  }

  @Override
  public final void c()
  {
    if (this.handler != null)
      this.handler.sendEmptyMessage(0);
  }
}
