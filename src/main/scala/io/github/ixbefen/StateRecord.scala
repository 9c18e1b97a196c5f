/*
 * Holds a step's DataFrame with its Hive table name, status and time, identified by the step's id.
 */
package io.github.ixbefen

import org.apache.spark.sql.DataFrame

case class StateRecord(
  step: Step,
  dataFrame: DataFrame,
  hiveTableName: String,
  status: String,
  time: Long
) {
  def id = step.id
}
