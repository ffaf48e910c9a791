/*
 * Lazily created singleton with no state or behavior; getInstance builds it unsynchronized on
 * first use.
 */
package com.welvono.kernel.service;

public class FeatureService {
  private static FeatureService instance = null;

  public static FeatureService getInstance() {
    if (instance == null) {
      instance = new FeatureService();
    }
    return instance;
  }

  private FeatureService() {

  }

}
