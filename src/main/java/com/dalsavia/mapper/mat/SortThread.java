/*
 * Declares a Thread subclass that adds no members beyond Thread's own.
 */
package com.dalsavia.mapper.mat;

public class SortThread extends Thread {
}
