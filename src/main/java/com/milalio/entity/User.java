package com.milalio.entity;

/**
 * The user inside LoginWithSMSResp. No screen reads it yet.
 */
public class User {
}
