/*
 * Stand-in for AMap's detail of a point of interest (com.amap.api.services.poisearch), a location
 * service of another maker that no registry serves. No caller asks for details.
 */
package com.amap.api.services.poisearch;

public class PoiItemDetail
{
}
