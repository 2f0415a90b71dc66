/* Stand-in for the Tanx ad SDK's bean base class (not served); RestartApi.Bean extends it and Gson fills the subclass. */
package com.alimm.tanx.core.ad.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
