/*
 * Empty serializable class with no fields or methods, so it carries no data.
 */
package com.beldatec.entity;

import java.io.Serializable;

public class Book implements Serializable {
}
