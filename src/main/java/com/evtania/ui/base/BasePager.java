package com.evtania.ui.base;

/**
 * Description: BasePager基类<br>
 */
public abstract class BasePager  {
}
