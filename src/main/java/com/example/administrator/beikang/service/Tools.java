package com.example.administrator.beikang.service;

/**
 * Holds one static BLEService reference shared across the process.
 */
public class Tools {
	public static BLEService mBLEService;
}
