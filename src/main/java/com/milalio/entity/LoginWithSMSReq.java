package com.milalio.entity;

/**
 * Body of loginWithSMS. No screen sends it yet.
 */
public class LoginWithSMSReq extends BaseRequest {
}
