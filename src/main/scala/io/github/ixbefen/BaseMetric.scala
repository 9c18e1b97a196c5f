/*
 * Contract for metric computations that turn a DataFrame, step and state into a MetricsDataset.
 */
package io.github.ixbefen

import org.apache.spark.sql.DataFrame

trait BaseMetric {
  def calculateMetrics(df: DataFrame, step: Step, state: State): MetricsDataset
}
