/*
 * Subtype of Property that adds no fields or behaviour of its own.
 */
package com.fenrarex.doctor.afinal.db.table;

public class Id extends Property {
}
