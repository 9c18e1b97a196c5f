/*
 * Row type for metric results: two label strings, five column strings and a Double value.
 */
package io.github.ixbefen

case class MetricRecord(
    columns: String,
    aggregation: String,
    column_0: String,
    column_1: String,
    column_2: String,
    column_3: String,
    column_4: String,
    value: Double
)
