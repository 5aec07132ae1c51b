package com.cybelio.yo_video.model;

import java.io.Serializable;

/**
 * Named as a type by the listeners; holds no fields yet.
 */
public class CustomerModel implements Serializable {
}
