/*
 * Declares an entity type with no fields or behaviour.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Entity;

public class AnalysesList {
}
