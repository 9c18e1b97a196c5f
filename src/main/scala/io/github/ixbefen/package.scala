/*
 * Defines MetricsDataset as a Spark Dataset of MetricRecord rows, the type that BaseMetric
 * implementations return.
 */
package io.github

import org.apache.spark.sql.Dataset

package object ixbefen {
  type MetricsDataset = Dataset[MetricRecord]
}
