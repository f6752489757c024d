/*
 * Routes calls from native code to an InAppPurchases object so that each call runs on the UI
 * thread. Methods that return a value, when called off that thread, post the work to the UI
 * handler and block on a BindResult until the posted task marks it resolved. Void methods instead
 * post themselves and return at once. Callback handles arrive as strings and are wrapped in
 * Support.HaxeObject. Java results go back through the callN_ natives on the native thread, with
 * booleans sent as 1 or 0 and lists as JSON text, while the callJ_ methods let native code invoke
 * stored Java callbacks.
 */
package dorvefen.mmv;

import bind.Support;

class bind_InAppPurchases {

  //sharedInstance
  public static InAppPurchases sharedInstance() {
    if (Support.isUIThread()) {
      return InAppPurchases.sharedInstance();
    }
    
    final Support.BindResult bindResult = new Support.BindResult();

    Support.getUIThreadHandler().post(new java.lang.Runnable() {
      @java.lang.Override
      public void run() {
        // The value is written and resolved is set under the same lock the caller waits on, so the
        // result cannot be published between the caller's check and its wait.
        synchronized(bindResult) {	
          try {
            bindResult.value = bind_InAppPurchases.sharedInstance();
          } catch (java.lang.Throwable exception) {
            exception.printStackTrace();
          }

          bindResult.resolved = true;
          bindResult.notifyAll();
        }
      }
    });

    synchronized(bindResult) {	
      // The posted task may already have finished before this lock is taken; checking resolved
      // first avoids waiting for a notification that was already sent.
      if (!bindResult.resolved) {
        try { bindResult.wait(); } catch (java.lang.Throwable exception) { exception.printStackTrace(); }
      }
    }

    return (InAppPurchases)bindResult.value;
  }

  //constructor
  public static InAppPurchases constructor() {
    // Uses the same blocking hand-off as sharedInstance, but builds a new InAppPurchases on every
    // call instead of returning a shared one.
    if (Support.isUIThread()) {
      return new InAppPurchases();
    }
    
    final Support.BindResult bindResult = new Support.BindResult();

    Support.getUIThreadHandler().post(new java.lang.Runnable() {
      @java.lang.Override
      public void run() {
        synchronized(bindResult) {	
          try {
            bindResult.value = bind_InAppPurchases.constructor();
          } catch (java.lang.Throwable exception) {
            exception.printStackTrace();
          }

          bindResult.resolved = true;
          bindResult.notifyAll();
        }
      }
    });

    synchronized(bindResult) {	
      if (!bindResult.resolved) {
        try { bindResult.wait(); } catch (java.lang.Throwable exception) { exception.printStackTrace(); }
      }
    }

    return (InAppPurchases)bindResult.value;
  }

  //configureBilling
  public static void configureBilling(final InAppPurchases instance, final java.lang.String productIds) {
    // Off the UI thread this method re-posts itself and returns before billing is configured, so
    // the caller cannot rely on the setup having run when it returns.
    if (!Support.isUIThread()) {
      Support.getUIThreadHandler().post(new java.lang.Runnable() {
        @java.lang.Override
        public void run() {
          bind_InAppPurchases.configureBilling(instance, productIds);
        }
      });
      return;
    }

    // productIds is JSON text decoded by Support.fromJSONString, and the cast requires it to
    // decode to a list, such as a JSON array of product ids.
    instance.configureBilling((java.util.List)Support.fromJSONString(productIds));
  }

  //purchaseProduct
  public static void purchaseProduct(final InAppPurchases instance, final java.lang.String productId, final java.lang.String done) {
    if (!Support.isUIThread()) {
      Support.getUIThreadHandler().post(new java.lang.Runnable() {
        @java.lang.Override
        public void run() {
          bind_InAppPurchases.purchaseProduct(instance, productId, done);
        }
      });
      return;
    }

    // done is a string handle for a native callback; when it is null, null is passed as the
    // callback and nothing is wrapped.
    final Support.HaxeObject doneObject = done == null ? null : new Support.HaxeObject(done);

    instance.purchaseProduct(productId, done == null ? null : new Support.Func1<java.lang.Boolean, java.lang.Void>() {
      @java.lang.Override
      public java.lang.Void run(final java.lang.Boolean arg1) {
        // The Boolean result is flattened to 1 or 0 for the native int parameter before the work
        // moves to the native thread.
        final int JNIarg1 = arg1 ? 1 : 0;
        Support.runInNativeThread(new java.lang.Runnable() {
          @java.lang.Override
          public void run() {
            // doneObject is non-null here because this callback is only created when done was
            // non-null.
            bind_InAppPurchases.callN_BooleanVoid(doneObject.address, JNIarg1);
          }
        });

        return null;
      }
    });
  }

  //confirmPurchase
  public static void confirmPurchase(final InAppPurchases instance, final java.lang.String transactionId, final java.lang.String productId, final java.lang.String token, final int isConsumable, final java.lang.String done) {
    if (!Support.isUIThread()) {
      Support.getUIThreadHandler().post(new java.lang.Runnable() {
        @java.lang.Override
        public void run() {
          bind_InAppPurchases.confirmPurchase(instance, transactionId, productId, token, isConsumable, done);
        }
      });
      return;
    }
    // Any non-zero value counts as consumable, so 1 or 2 give true and only 0 gives false.
    boolean JNIisConsumable = isConsumable != 0;

    final Support.HaxeObject doneObject = done == null ? null : new Support.HaxeObject(done);

    instance.confirmPurchase(transactionId, productId, token, JNIisConsumable, done == null ? null : new Support.Func1<java.lang.Boolean, java.lang.Void>() {
      @java.lang.Override
      public java.lang.Void run(final java.lang.Boolean arg1) {
        final int JNIarg1 = arg1 ? 1 : 0;
        Support.runInNativeThread(new java.lang.Runnable() {
          @java.lang.Override
          public void run() {
            bind_InAppPurchases.callN_BooleanVoid(doneObject.address, JNIarg1);
          }
        });

        return null;
      }
    });
  }

  //restorePurchases
  public static void restorePurchases(final InAppPurchases instance, final java.lang.String done) {
    // Reports a single Boolean through done, converted and delivered to native code the same way
    // as in purchaseProduct.
    if (!Support.isUIThread()) {
      Support.getUIThreadHandler().post(new java.lang.Runnable() {
        @java.lang.Override
        public void run() {
          bind_InAppPurchases.restorePurchases(instance, done);
        }
      });
      return;
    }

    final Support.HaxeObject doneObject = done == null ? null : new Support.HaxeObject(done);

    instance.restorePurchases(done == null ? null : new Support.Func1<java.lang.Boolean, java.lang.Void>() {
      @java.lang.Override
      public java.lang.Void run(final java.lang.Boolean arg1) {
        final int JNIarg1 = arg1 ? 1 : 0;
        Support.runInNativeThread(new java.lang.Runnable() {
          @java.lang.Override
          public void run() {
            bind_InAppPurchases.callN_BooleanVoid(doneObject.address, JNIarg1);
          }
        });

        return null;
      }
    });
  }

  //receiveProductsInfo
  public static java.lang.Object getReceiveProductsInfo(final InAppPurchases instance) {
    // Returns the stored callback object itself, or null if none was set; off the UI thread the
    // field is read through the same blocking hand-off as sharedInstance.
    if (Support.isUIThread()) {
      return instance.receiveProductsInfo;
    }
    
    final Support.BindResult bindResult = new Support.BindResult();

    Support.getUIThreadHandler().post(new java.lang.Runnable() {
      @java.lang.Override
      public void run() {
        synchronized(bindResult) {	
          try {
            bindResult.value = bind_InAppPurchases.getReceiveProductsInfo(instance);
          } catch (java.lang.Throwable exception) {
            exception.printStackTrace();
          }

          bindResult.resolved = true;
          bindResult.notifyAll();
        }
      }
    });

    synchronized(bindResult) {	
      if (!bindResult.resolved) {
        try { bindResult.wait(); } catch (java.lang.Throwable exception) { exception.printStackTrace(); }
      }
    }

    return bindResult.value;
  }

  public static void setReceiveProductsInfo(final InAppPurchases instance, final java.lang.String receiveProductsInfo) {
    if (!Support.isUIThread()) {
      Support.getUIThreadHandler().post(new java.lang.Runnable() {
        @java.lang.Override
        public void run() {
          bind_InAppPurchases.setReceiveProductsInfo(instance, receiveProductsInfo);
        }
      });
      return;
    }

    // The new wrapper replaces any earlier callback, and passing null clears the field.
    final Support.HaxeObject receiveProductsInfoObject = receiveProductsInfo == null ? null : new Support.HaxeObject(receiveProductsInfo);

    instance.receiveProductsInfo = receiveProductsInfo == null ? null : new Support.Func1<java.util.List<java.util.Map<java.lang.String, java.lang.Object>>, java.lang.Void>() {
      @java.lang.Override
      public java.lang.Void run(java.util.List<java.util.Map<java.lang.String, java.lang.Object>> arg1) {
        // The list of maps is serialized to JSON on the thread that invoked the callback, so only
        // a string is handed to the native side.
        final java.lang.String JNIarg1 = Support.toJSONString(arg1);
        Support.runInNativeThread(new java.lang.Runnable() {
          @java.lang.Override
          public void run() {
            bind_InAppPurchases.callN_ListVoid(receiveProductsInfoObject.address, JNIarg1);
          }
        });

        return null;
      }
    };
  }

  //registerTransaction
  public static java.lang.Object getRegisterTransaction(final InAppPurchases instance) {
    if (Support.isUIThread()) {
      // Returns the stored three-string callback as an Object, for later use with
      // callJ_StringStringStringVoid.
      return instance.registerTransaction;
    }
    
    final Support.BindResult bindResult = new Support.BindResult();

    Support.getUIThreadHandler().post(new java.lang.Runnable() {
      @java.lang.Override
      public void run() {
        synchronized(bindResult) {	
          try {
            bindResult.value = bind_InAppPurchases.getRegisterTransaction(instance);
          } catch (java.lang.Throwable exception) {
            exception.printStackTrace();
          }

          bindResult.resolved = true;
          bindResult.notifyAll();
        }
      }
    });

    synchronized(bindResult) {	
      if (!bindResult.resolved) {
        try { bindResult.wait(); } catch (java.lang.Throwable exception) { exception.printStackTrace(); }
      }
    }

    return bindResult.value;
  }

  public static void setRegisterTransaction(final InAppPurchases instance, final java.lang.String registerTransaction) {
    if (!Support.isUIThread()) {
      Support.getUIThreadHandler().post(new java.lang.Runnable() {
        @java.lang.Override
        public void run() {
          bind_InAppPurchases.setRegisterTransaction(instance, registerTransaction);
        }
      });
      return;
    }

    final Support.HaxeObject registerTransactionObject = registerTransaction == null ? null : new Support.HaxeObject(registerTransaction);

    // The three strings are forwarded unchanged, each captured in a final local so the
    // native-thread task can use it.
    instance.registerTransaction = registerTransaction == null ? null : new Support.Func3<java.lang.String, java.lang.String, java.lang.String, java.lang.Void>() {
      @java.lang.Override
      public java.lang.Void run(final java.lang.String arg1, final java.lang.String arg2, final java.lang.String arg3) {
        final java.lang.String JNIarg1 = arg1;
        final java.lang.String JNIarg2 = arg2;
        final java.lang.String JNIarg3 = arg3;
        Support.runInNativeThread(new java.lang.Runnable() {
          @java.lang.Override
          public void run() {
            bind_InAppPurchases.callN_StringStringStringVoid(registerTransactionObject.address, JNIarg1, JNIarg2, JNIarg3);
          }
        });

        return null;
      }
    };
  }

  /**
   * Lets native code run a Java Func3 on the UI thread; off that thread the call is posted and
   * returns before the callback runs.
   */
  public static void callJ_StringStringStringVoid(final java.lang.Object callback, final java.lang.String arg1, final java.lang.String arg2, final java.lang.String arg3) {
    if (!Support.isUIThread()) {
      Support.getUIThreadHandler().post(new java.lang.Runnable() {
        @java.lang.Override
        public void run() {
          bind_InAppPurchases.callJ_StringStringStringVoid(callback, arg1, arg2, arg3);
        }
      });
      return;
    }

    ((Support.Func3)callback).run(arg1, arg2, arg3);
  }

  /**
   * arg1 is JSON text decoded into a List before it is passed to the Func1; dispatch to the UI
   * thread works as in callJ_StringStringStringVoid.
   */
  public static void callJ_ListVoid(final java.lang.Object callback, final java.lang.String arg1) {
    if (!Support.isUIThread()) {
      Support.getUIThreadHandler().post(new java.lang.Runnable() {
        @java.lang.Override
        public void run() {
          bind_InAppPurchases.callJ_ListVoid(callback, arg1);
        }
      });
      return;
    }

    java.util.List JNIarg1 = (java.util.List)Support.fromJSONString(arg1);
    ((Support.Func1)callback).run(JNIarg1);
  }

  /**
   * These are implemented in native code and each receives the callback handle's address string
   * plus the already converted arguments.
   */
  static native void callN_BooleanVoid(String callback, int arg1);
  static native void callN_StringStringStringVoid(String callback, String arg1, String arg2, String arg3);
  static native void callN_ListVoid(String callback, String arg1);


  private static class bind_Result {
    Object value = null;
  }

}
