/*
 * Element type of the getTitles list; adds nothing to CommonBean.
 */
package com.milalio.entity;

public class TitleBean extends CommonBean {
}
