// Stand-in for the Umeng social sharing SDK (RequestType).
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
